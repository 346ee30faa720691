/*
 * Plain record of id, type, name, description, image address and code fields, all public, with no
 * behaviour.
 */
package com.selnetia.palermo.ModelClasses;

public class PremioClasse {

	public int IDTipologiaUtenza;
	public String IDPremio;
	public String Tipologia;
	public String Nome;
	public String Descrizione;
	public String UrlImmagine;
	public String CodicePremio;
	
	public PremioClasse() {}
}
