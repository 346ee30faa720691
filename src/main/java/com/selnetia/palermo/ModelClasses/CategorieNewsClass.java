/*
 * Plain news category record: title and url text plus two ints, numero and idfeed.
 */
package com.selnetia.palermo.ModelClasses;

public class CategorieNewsClass {
	public String titolo;
	public String url;
	public int numero;
	public int idfeed;
}
