/*
 * Holds an item listing for the iAnnuncio display, with five text rows for category and for
 * animal, bicycle, sport and collectible types, each stored exactly as passed in. Rows six to
 * twenty return null labels and values. The tipologia setter keeps nothing, so getTipologia
 * returns null. Unlike the vehicle listing, it does not implement Parcelable, and its publisher
 * wording does not depend on the shared AnnuncioClasse.
 */
package com.selnetia.palermo.ModelClasses;

import com.selnetia.palermo.interfaces.iAnnuncio;

public class AnnuncioSport implements iAnnuncio{
    /**
     * Package-private and written only through setAnnuncio; in this class only getAnnuncio reads
     * it.
     */
    AnnuncioClasse annuncio;
    /**
     * Text values for rows one to five. Each may be null, and the matching getOggetto...Riga then
     * returns null unchanged.
     */
    private String categoria;
    private String tipologiaAnimale;
    private String tipologiaBicicletta;
    private String tipologiaSport;
    private String tipologiaCollezionismo;

    @Override
    public void setTipologia(String dato) {

    }

    @Override
    public String getTipologia() {
        return null;
    }

    /**
     * Stores the reference as given, so getAnnuncio returns the same object and changes made
     * through either reference are visible through both.
     */
    @Override
    public void setAnnuncio(AnnuncioClasse dato) {
        annuncio = dato;
    }

    @Override
    public AnnuncioClasse getAnnuncio() {
        return annuncio;
    }

    @Override
    public String getFrasePrimaRiga() {
        return "Categoria: ";
    }

    /**
     * Stored without trimming or checks; an empty string is kept and returned as empty, not null.
     */
    @Override
    public void setOggettoPrimaRiga(String dato) {
        categoria = dato;
    }

    @Override
    public String getOggettoPrimaRiga() {
        return categoria;
    }

    @Override
    public String getFraseSecondaRiga() {
        return "Tipologia animale: ";
    }

    /**
     * The animal type in row two is independent of the category in row one, so any combination can
     * be stored.
     */
    @Override
    public void setOggettoSecondaRiga(String dato) {
        tipologiaAnimale = dato;
    }

    @Override
    public String getOggettoSecondaRiga() {
        return tipologiaAnimale;
    }

    @Override
    public String getFraseTerzaRiga() {
        return "Tipologia bicicletta: ";
    }

    @Override
    public void setOggettoTerzaRiga(String dato) {
        tipologiaBicicletta = dato;
    }

    @Override
    public String getOggettoTerzaRiga() {
        return tipologiaBicicletta;
    }

    @Override
    public String getFraseQuartaRiga() {
        return "Tipologia Sport: ";
    }

    @Override
    public void setOggettoQuartaRiga(String dato) {
        tipologiaSport = dato;
    }

    @Override
    public String getOggettoQuartaRiga() {
        return tipologiaSport;
    }

    @Override
    public String getFraseQuintaRiga() {
        return "Tipologia collezionismo: ";
    }

    @Override
    public void setOggettoQuintaRiga(String dato) {
        tipologiaCollezionismo = dato;
    }

    @Override
    public String getOggettoQuintaRiga() {
        return tipologiaCollezionismo;
    }

    /**
     * From row six on, both label and value return null.
     */
    @Override
    public String getFraseSestaRiga() {
        return null;
    }

    @Override
    public void setOggettoSestaRiga(String dato) {

    }

    @Override
    public String getOggettoSestaRiga() {
        return null;
    }

    @Override
    public String getFraseSettimaRiga() {
        return null;
    }

    @Override
    public void setOggettoSettimaRiga(String dato) {

    }

    @Override
    public String getOggettoSettimaRiga() {
        return null;
    }

    @Override
    public String getFraseOttavaRiga() {
        return null;
    }

    @Override
    public void setOggettoOttavaRiga(String dato) {

    }

    @Override
    public String getOggettoOttavaRiga() {
        return null;
    }

    @Override
    public String getFraseNonaRiga() {
        return null;
    }

    @Override
    public void setOggettoNonaRiga(String dato) {

    }

    @Override
    public String getOggettoNonaRiga() {
        return null;
    }

    @Override
    public String getFraseDecimaRiga() {
        return null;
    }

    @Override
    public void setOggettoDecimaRiga(String dato) {

    }

    @Override
    public String getOggettoDecimaRiga() {
        return null;
    }

    @Override
    public String getFraseUndicesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoUndicesimaRiga(String dato) {

    }

    @Override
    public String getOggettoUndicesimaRiga() {
        return null;
    }

    @Override
    public String getFraseDodicesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoDodicesimaRiga(String dato) {

    }

    @Override
    public String getOggettoDodicesimaRiga() {
        return null;
    }

    @Override
    public String getFraseTredicesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoTredicesimaRiga(String dato) {

    }

    @Override
    public String getOggettoTredicesimaRiga() {
        return null;
    }

    @Override
    public String getFraseQuattordicesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoQuattordicesimaRiga(String dato) {

    }

    @Override
    public String getOggettoQuattordicesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoQuindicesimaRiga(String dato) {

    }

    @Override
    public String getFraseQuindicesimaRiga() {
        return null;
    }

    @Override
    public String getOggettoQuindicesimaRiga() {
        return null;
    }

    @Override
    public String getFraseSedicesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoSedicesimaRiga(String dato) {

    }

    @Override
    public String getOggettoSedicesimaRiga() {
        return null;
    }

    @Override
    public String getFraseDiciassettesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoDiciassettesimaRiga(String dato) {

    }

    @Override
    public String getOggettoDiciassettesimaRiga() {
        return null;
    }

    @Override
    public String getFraseDiciottesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoDiciottesimaRiga(String dato) {

    }

    @Override
    public String getOggettoDiciottesimaRiga() {
        return null;
    }

    @Override
    public String getFraseDiciannovesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoDiciannovesimaRiga(String dato) {

    }

    @Override
    public String getOggettoDiciannovesimaRiga() {
        return null;
    }

    @Override
    public String getFraseVentesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoVentesimaRiga(String dato) {

    }

    @Override
    public String getOggettoVentesimaRiga() {
        return null;
    }

    public void setDataDisponibilita(String dato) {

    }

    /**
     * The heading is fixed and differs from the vehicle listing's "Dettagli veicolo".
     */
    @Override
    public String getFraseIntestazione() {
        return "Dettagli articolo";
    }

    /**
     * Returns "l'inserzionista" without reading annuncio, so it works even before setAnnuncio is
     * called.
     */
    @Override
    public String getPubblicatore() {
        return "l'inserzionista";
    }
}
