/*
 * Serializable record for one listing: numeric ids, venue and listing text, price, address, phone,
 * town, coordinates, integer flags, start date-time, insertion timestamp and code, all public
 * mutable fields with no logic.
 */
package com.selnetia.palermo.ModelClasses;

import java.io.Serializable;

public class AnnuncioClasse implements Serializable {
	public int idStruttura;
	public int idAnnuncio;
	public String nomeStruttura;
	public String titoloAnnuncio;
	public String descrizioneAnnuncio;
	public String tipolologiaAnnuncio;
	public String immagineStruttura;
	public String logoAnnuncio;
	public double prezzoAnnuncio;
	public String indirizzo;
	public String numeroCivico;
	public String telefono;
	public String comune;
	public int idUtente;
	public double latitudine;
	public double longitudine;
	public int mappa;
	public int noTelefono;
	public String dataOraInizio;
	public int idLocationCategorizzata;
	public int timestampInserimento;
	public String codiceAnnuncio;
	public int idCategoria;

}
