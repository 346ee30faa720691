/*
 * Plain user profile record holding identity, login, birth timestamp, address, location ids,
 * preference ints and profile image.
 */
package com.selnetia.palermo.ModelClasses;

public class Utente {

	public String id;
	public String idUtenteFB;
	public String email;
	public String password;
	public String nome;
	public String cognome;
	public long timestampNascita;
	public String sesso;
    public int tipoUtente;
    public int tipoCommunication;

    public String indirizzo;
    public String numeroCivico;

	public int nazione;
	public int regione;
	public int provincia;
	public int comune;
	public String cittaStraniera;

	/**
	 * Array field with no initializer; it stays null until assigned.
	 */
	public int[] interessi;
	public int prefAnnunci;
	public int prefCoupon;
	public int prefEventi;
	public int prefOfferte;
	public int prefPrenotazioni;

    public int comeConosciuto;
    public int occupazione;
    public int titoloDiStudio;

    public String immagineUtente;

	public Utente() {}
	
}
