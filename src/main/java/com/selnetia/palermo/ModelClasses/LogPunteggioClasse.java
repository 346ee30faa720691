/*
 * Plain record of one score entry: points, name and a long timestamp.
 */
package com.selnetia.palermo.ModelClasses;

public class LogPunteggioClasse {

	public int punteggio;
	public String nomepunteggio;
	public long timestamp;
	
	public LogPunteggioClasse() {}	
}
