package com.selnetia.palermo;

/**
 * One challenge: date, time, both players' name, picture and id, plus both scores.
 */
public class UltimeSfideClass {

	int idsfida;
	String data;
	String ora;
	String immagineutente1;
	String nome1;
	String cognome1;
	int id1;
	String immagineutente2;
	String nome2;
	String cognome2;
	int id2;
	int punteggio1;
	int punteggio2;
}
