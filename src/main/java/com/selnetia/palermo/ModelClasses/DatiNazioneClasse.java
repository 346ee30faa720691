/*
 * Plain pair of an int id and a text value.
 */
package com.selnetia.palermo.ModelClasses;

public class DatiNazioneClasse {
	public int id;
	public String dato;
}
