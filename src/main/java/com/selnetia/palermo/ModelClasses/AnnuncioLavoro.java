/*
 * Holds the job-ad part of an ad as five label/value rows (contract type, education, grade, hours
 * and sector) plus a link to the general AnnuncioClasse. Each of the five row setters stores its
 * string unchanged, and the matching getter returns it, while the paired getFrase method supplies
 * a fixed label. Rows six to twenty, setTipologia and setDataDisponibilita keep nothing, and the
 * getters for rows six to twenty and getTipologia return null. getPubblicatore reads the general
 * ad, so setAnnuncio must run before it.
 */
package com.selnetia.palermo.ModelClasses;

import com.selnetia.palermo.interfaces.iAnnuncio;

/**
 * Classe che estende l'interfaccia iAnnuncio e mette a disposizione i campi per gli annunci di lavoro
 */
public class AnnuncioLavoro implements iAnnuncio {

    AnnuncioClasse annuncio; //riferimento ad annuncio generale (contenente i campi generali)
    /**
     * Values for rows one to five, in that order. Each starts null and stays null until its setter
     * runs, and the row getter returns whatever is stored.
     */
    String tipologiaContratto, titoloStudio, inquadramento, orario, settore;

    /**
     * Accepts the argument and stores nothing, so getTipologia returns null whatever is passed.
     */
    @Override
    public void setTipologia(String tipologia) {

    }

    @Override
    public String getTipologia() {
        return null;
    }

    @Override
    public void setAnnuncio(AnnuncioClasse a) {
        // Keeps the reference itself, so later changes to that same AnnuncioClasse object are seen
        // by getPubblicatore.
        annuncio = a;
    }

    @Override
    public AnnuncioClasse getAnnuncio() {
        return annuncio;
    }

    /**
     * Row one holds the contract type text, stored without parsing or validation, so null or empty
     * strings are kept as given.
     */
    @Override
    public void setOggettoPrimaRiga(String oggetto) {
        this.tipologiaContratto = oggetto;
    }

    /**
     * Fixed header for the job details block, independent of any field.
     */
    @Override
    public String getFraseIntestazione()
    {
        return "Dettagli lavoro";
    }

    @Override
    public String getFrasePrimaRiga()
    {
        return "Tipologia contratto: ";
    }

    @Override
    public String getOggettoPrimaRiga()
    {
        return this.tipologiaContratto;
    }

    @Override
    public void setOggettoSecondaRiga(String oggetto) {
        this.titoloStudio = oggetto;
    }

    @Override
    public String getFraseSecondaRiga()
    {
        return "Titolo di studio: ";
    }

    @Override
    public String getOggettoSecondaRiga()
    {
        return this.titoloStudio;
    }

    /**
     * Row three value, overwritten on every call.
     */
    @Override
    public void setOggettoTerzaRiga(String oggetto)
    {
        this.inquadramento = oggetto;
    }

    @Override
    public String getFraseTerzaRiga() {
        return "Inquadramento: ";
    }

    @Override
    public String getOggettoTerzaRiga() {
        return this.inquadramento;
    }

    @Override
    public void setOggettoQuartaRiga(String oggetto) {
        this.orario = oggetto;
    }

    @Override
    public String getFraseQuartaRiga() {
        return "Orario: ";
    }

    @Override
    public String getOggettoQuartaRiga() {
        return this.orario;
    }

    /**
     * Row five is the last row that carries data in this class.
     */
    @Override
    public void setOggettoQuintaRiga(String oggetto) {
        this.settore = oggetto;
    }

    @Override
    public String getFraseQuintaRiga() {
        return "Settore: ";
    }

    @Override
    public String getOggettoQuintaRiga() {
        return this.settore;
    }

    /**
     * From row six onward, the setters drop their argument and both row getters return null, so
     * only five rows carry job data.
     */
    @Override
    public void setOggettoSestaRiga(String oggetto) {

    }

    @Override
    public String getFraseSestaRiga() {
        return null;
    }

    @Override
    public String getOggettoSestaRiga() {
        return null;
    }

    @Override
    public void setOggettoSettimaRiga(String oggetto) {

    }

    @Override
    public String getFraseSettimaRiga() {
        return null;
    }

    @Override
    public String getOggettoSettimaRiga() {
        return null;
    }

    @Override
    public void setOggettoOttavaRiga(String oggetto) {

    }

    @Override
    public String getFraseOttavaRiga() {
        return null;
    }

    @Override
    public String getOggettoOttavaRiga() {
        return null;
    }

    @Override
    public void setOggettoNonaRiga(String oggetto) {

    }

    @Override
    public String getFraseNonaRiga() {
        return null;
    }

    @Override
    public String getOggettoNonaRiga() {
        return null;
    }

    @Override
    public void setOggettoDecimaRiga(String oggetto) {

    }

    @Override
    public String getFraseDecimaRiga() {
        return null;
    }

    @Override
    public String getOggettoDecimaRiga() {
        return null;
    }

    @Override
    public void setOggettoUndicesimaRiga(String oggetto) {

    }

    @Override
    public String getFraseUndicesimaRiga() {
        return null;
    }

    @Override
    public String getOggettoUndicesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoDodicesimaRiga(String oggetto) {

    }

    @Override
    public String getFraseDodicesimaRiga() {
        return null;
    }

    @Override
    public String getOggettoDodicesimaRiga() {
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
    public String getOggettoTredicesimaRiga() {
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
    public String getOggettoQuattordicesimaRiga() {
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
    public String getOggettoQuindicesimaRiga() {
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
    public String getOggettoSedicesimaRiga() {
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
    public String getOggettoDiciassettesimaRiga() {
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
    public String getOggettoDiciottesimaRiga() {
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
    public String getOggettoDiciannovesimaRiga() {
        return null;
    }

    @Override
    public void setOggettoVentesimaRiga(String oggetto) {

    }

    @Override
    public String getFraseVentesimaRiga() {
        return null;
    }

    @Override
    public String getOggettoVentesimaRiga() {
        return null;
    }

    public void setDataDisponibilita(String oggetto) {

    }

    @Override
    public String getPubblicatore()
    {
        // Precondition: annuncio must be non-null, or reading idLocationCategorizzata throws
        // NullPointerException. The test is strictly greater than zero, so an id of 7 gives
        // "l'agenzia", while 0 or a negative id gives "l'inserzionista".
        String pubblicatore;

        //se c'è un valore settato per idLocationCategorizzata, l'annuncio è di un'agenzia
        if (this.annuncio.idLocationCategorizzata > 0)
            pubblicatore = "l'agenzia";
        else
            pubblicatore = "l'inserzionista";

        return pubblicatore;
    }

}
