/*
 * Plain per-question score detail, all ints: corretta, punti and numerodomanda.
 */
package com.selnetia.palermo.ModelClasses;

public class DettaglioPunteggioClasse {
	public int corretta;
	public int punti;
	public int numerodomanda;
}
