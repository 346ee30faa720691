/*
 * Holds the electronics-specific part of an ad as two label/value rows, plus a reference to the
 * shared AnnuncioClasse. Row one pairs the fixed label "Tipologia: " with the stored tipologia
 * string. Row two pairs "Sottocategoria: " with sottocategoria. For every other row, the label and
 * value getters return null and the setters keep nothing. The header text and publisher phrase are
 * constants, so no getter depends on the general ad having been set, and state lives only in the
 * three fields written through the setters.
 */
package com.selnetia.palermo.ModelClasses;

import com.selnetia.palermo.interfaces.iAnnuncio;

/**
 * Classe che estende l'interfaccia iAnnuncio e contiene i campi per gli annunci di elettronica.
 */
public class AnnuncioElettronica implements iAnnuncio {

    /**
     * Both values are filled by the row setters for rows one and two, not by setTipologia. They
     * stay null until set, and the row getters return that null.
     */
    private String tipologia, sottocategoria;

    /**
     * Package-private link to the general ad. It is written and read only through setAnnuncio and
     * getAnnuncio, and getPubblicatore does not consult it.
     */
    AnnuncioClasse annuncio;

    /**
     * Accepts the argument and stores nothing. A value passed here is seen by neither getTipologia
     * nor getOggettoPrimaRiga.
     */
    @Override
    public void setTipologia(String tipologia) {

    }

    @Override
    public String getTipologia() {
        // Returns null regardless of what setTipologia or setOggettoPrimaRiga received.
        return null;
    }

    @Override
    public void setAnnuncio(AnnuncioClasse a) {
        this.annuncio = a;
    }

    @Override
    public AnnuncioClasse getAnnuncio() {
        return this.annuncio;
    }

    @Override
    public String getFraseIntestazione()
    {
        // Fixed header for this category's details block, returned whichever fields are set.
        return "Dettagli articolo";
    }

    @Override
    public String getFrasePrimaRiga()
    {
        return "Tipologia: ";
    }

    /**
     * Stores the value for the "Tipologia: " row unchanged. A null argument is kept as is, so
     * getOggettoPrimaRiga returns null again.
     */
    @Override
    public void setOggettoPrimaRiga(String oggetto)
    {
        this.tipologia = oggetto;
    }

    @Override
    public String getOggettoPrimaRiga()
    {
        return this.tipologia;
    }

    @Override
    public String getFraseSecondaRiga()
    {
        return "Sottocategoria: ";
    }

    /**
     * Stores the value for the "Sottocategoria: " row, overwriting any earlier value.
     */
    @Override
    public void setOggettoSecondaRiga(String oggetto) {
        this.sottocategoria = oggetto;
    }

    @Override
    public String getOggettoSecondaRiga()
    {
        return this.sottocategoria;
    }

    /**
     * Rows three to twenty have no backing field in this class. These setters accept their
     * argument and drop it.
     */
    @Override
    public void setOggettoTerzaRiga(String oggetto) {

    }

    @Override
    public void setOggettoQuartaRiga(String oggetto) {

    }

    @Override
    public void setOggettoQuintaRiga(String oggetto) {

    }

    @Override
    public void setOggettoSestaRiga(String oggetto) {

    }

    @Override
    public void setOggettoSettimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoOttavaRiga(String oggetto) {

    }

    @Override
    public void setOggettoNonaRiga(String oggetto) {

    }

    @Override
    public void setOggettoDecimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoUndicesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoDodicesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoTredicesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoQuattordicesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoQuindicesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoSedicesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoDiciassettesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoDiciottesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoDiciannovesimaRiga(String oggetto) {

    }

    @Override
    public void setOggettoVentesimaRiga(String oggetto) {

    }

    public void setDataDisponibilita(String oggetto) {

    }

    /**
     * Rows three to twenty report null for both label and value, so reading them yields no data
     * for this category.
     */
    @Override
    public String getFraseTerzaRiga() {
        return null;
    }

    @Override
    public String getOggettoTerzaRiga() {
        return null;
    }

    @Override
    public String getFraseQuartaRiga() {
        return null;
    }

    @Override
    public String getOggettoQuartaRiga() {
        return null;
    }

    @Override
    public String getFraseQuintaRiga() {
        return null;
    }

    @Override
    public String getOggettoQuintaRiga() {
        return null;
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
    public String getFraseSettimaRiga() {
        return null;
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
    public String getOggettoOttavaRiga() {
        return null;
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
    public String getFraseDecimaRiga() {
        return null;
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
    public String getOggettoUndicesimaRiga() {
        return null;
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
    public String getFraseTredicesimaRiga() {
        return null;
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
    public String getOggettoQuattordicesimaRiga() {
        return null;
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
    public String getOggettoSedicesimaRiga() {
        return null;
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
    public String getFraseDiciottesimaRiga() {
        return null;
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
    public String getOggettoDiciannovesimaRiga() {
        return null;
    }

    @Override
    public String getFraseVentesimaRiga() {
        return null;
    }

    @Override
    public String getOggettoVentesimaRiga() {
        return null;
    }

    /**
     * Returns the private-seller phrase without inspecting the general ad. It therefore works even
     * when setAnnuncio was never called.
     */
    @Override
    public String getPubblicatore()
    {
        return "l'inserzionista";
    }
}
