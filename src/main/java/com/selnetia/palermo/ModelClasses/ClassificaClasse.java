/*
 * Plain ranking entry; even the score is held as a String.
 */
package com.selnetia.palermo.ModelClasses;

public class ClassificaClasse {
	public String Regid;
	public String Nome;
	public String Cognome;
	public String ImmagineUtente;
	public String Punteggio;
    public String idutente;
}
