/*
 * Plain score definition. UnaTantum and both timestamps are boxed types, so each can be null when
 * unset, unlike the primitive fields.
 */
package com.selnetia.palermo.ModelClasses;

public class PunteggioClasse {

	public int IDPunteggio;
	public int Punteggio;
	public String Nome;
	public String Descrizione;
	public String PaginaFB;
	public Boolean UnaTantum;
	public Long TimestampAttivazione; 
	public Long TimestampScadenza;
	
	public PunteggioClasse() {} 
}
