/*
 * Plain record of a craft entry: two int ids and four text fields, with no behaviour.
 */
package com.selnetia.palermo.ModelClasses;

public class ArtigianatoClasse {
	public int IDArtigianato;
	public int IDTipologia;
	public String Nome;
	public String Tipologia;
	public String Descrizione;
	public String Foto;

}
