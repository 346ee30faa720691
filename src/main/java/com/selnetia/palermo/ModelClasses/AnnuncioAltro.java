/*
 * Implements iAnnuncio as a listing view that keeps the wrapped AnnuncioClasse and no row data.
 * Every row setter, including setTipologia and setDataDisponibilita, drops its argument. Every row
 * value getter and row label getter returns null. Only three methods yield something: getAnnuncio
 * returns whatever setAnnuncio stored, getFraseIntestazione returns the fixed heading "Dettagli
 * articolo" and getPubblicatore returns the fixed text "l'inserzionista".
 */
package com.selnetia.palermo.ModelClasses;

import com.selnetia.palermo.interfaces.iAnnuncio;

public class AnnuncioAltro implements iAnnuncio {

	/**
	 * Only state of the class, package-private; it stays null until setAnnuncio is called, and
	 * getAnnuncio then hands back that same reference.
	 */
	AnnuncioClasse annuncio;
	
	

	/**
	 * Accepts and drops the value, so a later getTipologia still returns null.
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
		// Stores the reference as given, not a copy, so changes made to the AnnuncioClasse through
		// the caller are visible via getAnnuncio and the other way round.
		this.annuncio = annuncio;

	}

	@Override
	public AnnuncioClasse getAnnuncio() {
		return annuncio;
	}

	/**
	 * Row setters from the first to the twentieth row all ignore their input; nothing here keeps a
	 * value per row.
	 */
	@Override
	public void setOggettoPrimaRiga(String oggetto) {

	}

	/**
	 * Returns null whatever was passed to setOggettoPrimaRiga; the same holds for the getter of
	 * every other row.
	 */
	@Override
	public String getOggettoPrimaRiga() {
		return null;
	}

	@Override
	public void setOggettoSecondaRiga(String oggetto) {

	}

	@Override
	public String getOggettoSecondaRiga() {
		return null;
	}

	@Override
	public void setOggettoTerzaRiga(String oggetto) {

	}

	@Override
	public String getOggettoTerzaRiga() {
		return null;
	}

	@Override
	public void setOggettoQuartaRiga(String oggetto) {

	}

	@Override
	public String getOggettoQuartaRiga() {
		return null;
	}

	@Override
	public void setOggettoQuintaRiga(String oggetto) {

	}

	@Override
	public String getOggettoQuintaRiga() {
		return null;
	}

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
	public void setOggettoOttavaRiga(String oggetto) {

	}

	@Override
	public String getOggettoOttavaRiga() {
		return null;
	}
	@Override
	public String getOggettoSettimaRiga() {
		return null;
	}

	@Override
	public String getOggettoNonaRiga() {
		return null;
	}

	@Override
	public void setOggettoNonaRiga(String oggetto) {

	}

	@Override
	public String getOggettoDecimaRiga() {
		return null;
	}

	@Override
	public void setOggettoDecimaRiga(String oggetto) {

	}

	@Override
	public String getOggettoUndicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoUndicesimaRiga(String oggetto) {

	}

	/**
	 * Fixed heading text, independent of the stored listing and of any row value.
	 */
	@Override
	public String getFraseIntestazione() {
		
		return "Dettagli articolo";
	}
	/**
	 * Row labels are null for every row, so the heading is the only label text this type supplies.
	 */
	@Override
	public String getFrasePrimaRiga() {
		return null;
	}

	@Override
	public String getFraseSecondaRiga() {
		return null;
	}

	@Override
	public String getFraseTerzaRiga() {
		return null;
	}

	@Override
	public String getFraseQuartaRiga() {
		return null;
	}

	@Override
	public String getFraseQuintaRiga() {
		return null;
	}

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

	/**
	 * Fixed wording for who published the listing, not taken from the AnnuncioClasse fields.
	 */
	@Override
	public String getPubblicatore() {
		return "l'inserzionista";
	}

	@Override
	public String getOggettoDodicesimaRiga() {
		return null;
	}

	/**
	 * Like the first eleven rows, rows twelve through twenty have a setter that drops its value
	 * and getters that return null.
	 */
	@Override
	public void setOggettoDodicesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseDodicesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoTredicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoTredicesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseTredicesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoQuattordicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoQuattordicesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseQuattordicesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoQuindicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoQuindicesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseQuindicesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoSedicesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoSedicesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseSedicesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoDiciassettesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoDiciassettesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseDiciassettesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoDiciottesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoDiciottesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseDiciottesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoDiciannovesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoDiciannovesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseDiciannovesimaRiga() {
		return null;
	}

	@Override
	public String getOggettoVentesimaRiga() {
		return null;
	}

	@Override
	public void setOggettoVentesimaRiga(String oggetto) {
		
	}

	@Override
	public String getFraseVentesimaRiga() {
		return null;
	}

	public void setDataDisponibilita(String oggetto) {
		
	}

}
