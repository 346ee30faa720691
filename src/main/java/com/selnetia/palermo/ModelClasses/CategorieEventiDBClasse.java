/*
 * Plain pair of an event category id and its name.
 */
package com.selnetia.palermo.ModelClasses;

public class CategorieEventiDBClasse {
	public int IDCategoria;
	public String Categoria;
}
