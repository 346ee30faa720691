/*
 * Plain contest settings; Attivo is a boxed Boolean and may be null.
 */
package com.selnetia.palermo.ModelClasses;

public class ConcorsoClasse {
	  public Boolean Attivo;
	  public String Regolamento;
	  public String TitoloRegolamento;
	  public String NomePunteggioSingolare;
	  public String NomePunteggioPlurale;
}
