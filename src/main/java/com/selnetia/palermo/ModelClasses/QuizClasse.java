/*
 * Plain record of one question with image and audio, answer strings r0 to r4, and corretta,
 * punteggio, secondi and difficolta ints; the constructor only calls super().
 */
package com.selnetia.palermo.ModelClasses;

public class QuizClasse  {
	
	public int id;
	public String UrlImmagine;
	public String Domanda;
	public String audio;
	public String r0;
	public String r1;
	public String r2;
	public String r3;
	public String r4;
	public int corretta;
	public int punteggio;
    public int secondi;
    public int difficolta;
	
	
	public QuizClasse() {
		super();
	}
}
