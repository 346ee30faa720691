/*
 * Holds four public string fields for one friend entry: Cognome, Nome, UrlImmagine and Regid.
 */
package com.selnetia.palermo.ModelClasses;

public class AmiciClasse {
	public String Cognome;
	public String Nome;
	public String UrlImmagine;
	public String Regid;
}
