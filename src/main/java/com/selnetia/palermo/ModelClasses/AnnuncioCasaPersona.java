/*
 * Implements iAnnuncio as a listing view whose first five rows pair a fixed label with a stored
 * value. For each of those rows, the label getter returns a constant ending in a colon and a
 * space, the setter overwrites one package-private string field and the value getter returns that
 * field. Rows six to twenty keep nothing: setters drop their input and both value and label
 * getters return null. The wrapped AnnuncioClasse, the heading "Dettagli articolo" and the
 * publisher text "l'inserzionista" complete the view.
 */
package com.selnetia.palermo.ModelClasses;

import com.selnetia.palermo.interfaces.iAnnuncio;

public class AnnuncioCasaPersona implements iAnnuncio {
	/**
	 * Wrapped listing, null until setAnnuncio runs; getAnnuncio returns the same reference.
	 */
	AnnuncioClasse annuncio;
	/**
	 * Row one value, paired with the label "Categoria: "; null until setOggettoPrimaRiga runs.
	 */
	String categoria;
	/**
	 * Row two value, paired with the label "Tipologia abbigliamento: ".
	 */
	String tipologiaAbbigliamento;

	/**
	 * Row three value, paired with "Per uso: ".
	 */
	String soggetto;
	/**
	 * Row four value, paired with the label "Tipologia oggetto: ".
	 */
	String tipologiaBambini;
	/**
	 * Row five value, paired with "Fascia d'età: ".
	 */
	String fasciaEta;

	/**
	 * Drops the value; getTipologia returns null regardless.
	 */
	@Override
	public void setTipologia(String oggetto) {

	}

	@Override
	public String getTipologia() {
		return null;
	}

	@Override
	public void setAnnuncio(AnnuncioClasse annuncio) {
		// Keeps the reference, not a copy, so the caller and getAnnuncio share one AnnuncioClasse.
		this.annuncio = annuncio;

	}

	@Override
	public AnnuncioClasse getAnnuncio() {
		return annuncio;
	}

	@Override
	public String getFrasePrimaRiga() {

		return "Categoria: ";
	}

	@Override
	public void setOggettoPrimaRiga(String oggetto) {
		// Overwrites any earlier value; a null argument is stored and later returned as null. The
		// other four row setters behave the same way.
		categoria = oggetto;
	}

	@Override
	public String getOggettoPrimaRiga() {
		// Returns the last value set, or null if setOggettoPrimaRiga was never called.
		return categoria;
	}

	@Override
	public String getFraseSecondaRiga() {
		return "Tipologia abbigliamento: ";
	}

	@Override
	public void setOggettoSecondaRiga(String oggetto) {
		tipologiaAbbigliamento = oggetto;
	}

	@Override
	public String getOggettoSecondaRiga() {
		return tipologiaAbbigliamento;
	}

	@Override
	public String getFraseTerzaRiga() {

		return "Per uso: ";
	}

	@Override
	public void setOggettoTerzaRiga(String oggetto) {
		soggetto = oggetto;
	}

	@Override
	public String getOggettoTerzaRiga() {
		return soggetto;
	}

	@Override
	public String getFraseQuartaRiga() {

		return "Tipologia oggetto: ";
	}

	@Override
	public void setOggettoQuartaRiga(String oggetto) {
		tipologiaBambini = oggetto;
	}

	@Override
	public String getOggettoQuartaRiga() {
		return tipologiaBambini;
	}

	@Override
	public String getFraseQuintaRiga() {

		return "Fascia d'età: ";
	}

	@Override
	public void setOggettoQuintaRiga(String oggetto) {
		fasciaEta = oggetto;
	}

	@Override
	public String getOggettoQuintaRiga() {
		return fasciaEta;
	}

	/**
	 * From row six on, setters keep nothing and getters return null, so only rows one to five
	 * carry data.
	 */
	@Override
	public void setOggettoSestaRiga(String oggetto) {

	}

	@Override
	public String getOggettoSestaRiga() {
		return null;
	}

	@Override
	public void setOggettoSettimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoSettimaRiga() {
		return null;
	}

	@Override
	public void setOggettoOttavaRiga(String oggetto) {

	}

	@Override
	public String getOggettoOttavaRiga() {
		return null;
	}

	@Override
	public void setOggettoNonaRiga(String oggetto) {

	}

	@Override
	public String getOggettoNonaRiga() {
		return null;
	}

	@Override
	public void setOggettoDecimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoDecimaRiga() {
		return null;
	}

	@Override
	public void setOggettoUndicesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoUndicesimaRiga() {
		return null;
	}

	@Override
	public String getFraseIntestazione() {

		// Constant heading, the same text AnnuncioAltro returns.
		return "Dettagli articolo";
	}

	/**
	 * Labels for rows six to twenty are null, matching their empty values.
	 */
	@Override
	public String getFraseSestaRiga() {
		return null;
	}

	@Override
	public String getFraseSettimaRiga() {
		return null;
	}

	@Override
	public String getFraseOttavaRiga() {
		return null;
	}

	@Override
	public String getFraseNonaRiga() {
		return null;
	}

	@Override
	public String getFraseDecimaRiga() {
		return null;
	}

	@Override
	public String getFraseUndicesimaRiga() {
		return null;
	}

	@Override
	public String getPubblicatore() {
		// Constant publisher wording, not read from the wrapped listing.
		return "l'inserzionista";
	}

	@Override
	public void setOggettoDodicesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoDodicesimaRiga() {
		return null;
	}

	@Override
	public String getFraseDodicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoTredicesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoTredicesimaRiga() {
		return null;
	}

	@Override
	public String getFraseTredicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoQuattordicesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoQuattordicesimaRiga() {
		return null;
	}

	@Override
	public String getFraseQuattordicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoQuindicesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoQuindicesimaRiga() {
		return null;
	}

	@Override
	public String getFraseQuindicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoSedicesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoSedicesimaRiga() {
		return null;
	}

	@Override
	public String getFraseSedicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoDiciassettesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoDiciassettesimaRiga() {
		return null;
	}

	@Override
	public String getFraseDiciassettesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoDiciottesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoDiciottesimaRiga() {
		return null;
	}

	@Override
	public String getFraseDiciottesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoDiciannovesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoDiciannovesimaRiga() {
		return null;
	}

	@Override
	public String getFraseDiciannovesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoVentesimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoVentesimaRiga() {
		return null;
	}

	@Override
	public String getFraseVentesimaRiga() {
		return null;
	}

	public void setDataDisponibilita(String oggetto) {

	}

}
