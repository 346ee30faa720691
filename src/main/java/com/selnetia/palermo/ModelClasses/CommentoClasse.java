/*
 * Plain comment record; Timestamp is a boxed Long, so it can be null.
 */
package com.selnetia.palermo.ModelClasses;

public class CommentoClasse {
	public String Nome;
	public String Cognome;
	public String Commento;
	public Long Timestamp;
}
