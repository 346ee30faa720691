/*
 * Holds the real-estate part of an ad as twenty label/value rows plus a link to the general
 * AnnuncioClasse, and can travel through an Android Parcel. Text rows store the given string as
 * is. Numeric rows parse their string with Integer.parseInt, and their getters turn the int back
 * into text only when it is above zero, returning null otherwise; flag rows render a positive
 * value as "si". getPubblicatore reads the general ad to choose between agency and private-seller
 * wording, so setAnnuncio must run before it. The Parcel constructor and writeToParcel must list
 * the fields in the same order.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnetia.palermo.interfaces.iAnnuncio;

/**
 * Classe che estende l'interfaccia iAnnuncio e mette a disposizione i campi per gli annunci di imobiliare
 */
public class AnnuncioImmobiliare implements Parcelable, iAnnuncio {

    //Riferimento all'annuncio generale
    public AnnuncioClasse annuncio;

    /**
     * Text-valued fields, stored exactly as passed to their setters and null until set. tipologia
     * is the only one filled by setTipologia rather than by a row setter.
     */
    public String
            tipologia, tipoImmobile, bagni, boxAuto, classeEnergetica, coinquilini, giardino, occupazione, riscaldamento,
            stato, tipoProprieta;

    /**
     * Size and counts parsed from strings. The default 0 is treated as "no value" by the getters.
     */
    public int
            superficie, locali, letti;

    /**
     * annoFabbricazione and balconi are shown as numbers. The other five are flags: any positive
     * value reads "si", while 0 or a negative value reads as missing.
     */
    public int
            annoFabbricazione, ascensore, arredato, balconi, terrazzo, animali, fumatori;

    /**
     * Leaves every string null and every int 0, so each row value getter returns null until the
     * setters run.
     */
    public AnnuncioImmobiliare()
    {}

    @Override
    public void setTipologia(String tipologia) {
        this.tipologia = tipologia;
    }

    @Override
    public String getTipologia() {
        return this.tipologia;
    }

    @Override
    public void setAnnuncio(AnnuncioClasse a) {
        this.annuncio = a;
    }

    @Override
    public AnnuncioClasse getAnnuncio() {
        return this.annuncio;
    }

    //getters e setters
    @Override
    public String getFraseIntestazione()
    {
        return "Dettagli immobile";
    }

    @Override
    public String getFrasePrimaRiga()
    {
        return "Tipo immobile: ";
    }

    @Override
    public void setOggettoPrimaRiga(String oggetto)
    {
        this.tipoImmobile = oggetto;
    }

    @Override
    public String getOggettoPrimaRiga()
    {
        return this.tipoImmobile;
    }

    @Override
    public String getFraseSecondaRiga()
    {
        return "Superficie: ";
    }

    @Override
    public void setOggettoSecondaRiga(String oggetto)
    {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric input such
        // as "85 mq". Only an optional sign followed by digits, like "85", is accepted.
        this.superficie = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoSecondaRiga()
    {
        // Starts as null so that a surface of 0 or less yields no value. For example, superficie
        // 85 gives "85 mq" and superficie 0 gives null.
        String ritorno = null;

        if (this.superficie > 0)
            ritorno = this.superficie + " mq";

        return ritorno;
    }

    @Override
    public String getFraseTerzaRiga()
    {
        return "Locali: ";
    }

    @Override
    public void setOggettoTerzaRiga(String oggetto)
    {
        this.locali = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoTerzaRiga()
    {
        String ritorno = null;

        // Concatenating with "" turns the count into text, so locali 3 gives "3".
        if (this.locali > 0)
            ritorno = this.locali + "";

        return ritorno;
    }

    @Override
    public String getFraseQuartaRiga()
    {
        return "N. Bagni: ";
    }

    @Override
    public void setOggettoQuartaRiga(String oggetto) {
        this.bagni = oggetto;
    }

    @Override
    public String getOggettoQuartaRiga() {
        return this.bagni;
    }

    @Override
    public String getFraseQuintaRiga() {
        return "Box auto: ";
    }

    @Override
    public void setOggettoQuintaRiga(String oggetto) {
        this.boxAuto = oggetto;
    }

    @Override
    public String getOggettoQuintaRiga() {
        return this.boxAuto;
    }

    @Override
    public String getFraseSestaRiga() {
        return "Classe energetica: ";
    }

    @Override
    public void setOggettoSestaRiga(String oggetto) {
        this.classeEnergetica = oggetto;
    }

    @Override
    public String getOggettoSestaRiga() {
        return this.classeEnergetica;
    }

    @Override
    public String getFraseSettimaRiga() {
        return "Tipologia coinquilini: ";
    }

    @Override
    public void setOggettoSettimaRiga(String oggetto) {
        this.coinquilini = oggetto;
    }

    @Override
    public String getOggettoSettimaRiga() {
        return this.coinquilini;
    }

    @Override
    public String getFraseOttavaRiga() {
        return "Giardino: ";
    }

    @Override
    public void setOggettoOttavaRiga(String oggetto) {
        this.giardino = oggetto;
    }

    @Override
    public String getOggettoOttavaRiga() {
        return this.giardino;
    }

    @Override
    public String getFraseNonaRiga() {
        return "Tipologia occupazione: ";
    }

    @Override
    public void setOggettoNonaRiga(String oggetto) {
        this.occupazione = oggetto;
    }

    @Override
    public String getOggettoNonaRiga() {
        return this.occupazione;
    }

    @Override
    public String getFraseDecimaRiga() {
        return "Riscaldamento: ";
    }

    @Override
    public void setOggettoDecimaRiga(String oggetto) {
        this.riscaldamento = oggetto;
    }

    @Override
    public String getOggettoDecimaRiga() {
        return this.riscaldamento;
    }

    @Override
    public String getFraseUndicesimaRiga() {
        return "Stato immobile: ";
    }

    @Override
    public void setOggettoUndicesimaRiga(String oggetto) {
        this.stato = oggetto;
    }

    @Override
    public String getOggettoUndicesimaRiga() {
        return this.stato;
    }

    @Override
    public String getFraseDodicesimaRiga() {
        return "Tipo proprietà: ";
    }

    @Override
    public void setOggettoDodicesimaRiga(String oggetto) {
        this.tipoProprieta = oggetto;
    }

    @Override
    public String getOggettoDodicesimaRiga() {
        return this.tipoProprieta;
    }

    @Override
    public String getFraseTredicesimaRiga() {
        return "Anno di fabbricazione: ";
    }

    @Override
    public void setOggettoTredicesimaRiga(String oggetto) {
        // Follows the same parsing rule as the other numeric rows: the string "1975" is stored as
        // 1975, and the getter returns "1975".
        this.annoFabbricazione = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoTredicesimaRiga() {
        String ritorno = null;

        if (this.annoFabbricazione > 0)
            ritorno = this.annoFabbricazione + "";

        return ritorno;
    }

    @Override
    public String getFraseQuattordicesimaRiga() {
        return "Ascensore: ";
    }

    @Override
    public void setOggettoQuattordicesimaRiga(String oggetto) {

        // Parses a numeric flag. "1" stores 1, which the getter renders as "si"; "0" stores 0,
        // which the getter renders as null rather than "no".
        this.ascensore = Integer.parseInt(oggetto);

    }

    @Override
    public String getOggettoQuattordicesimaRiga() {

        String ritorno = null;

        if (this.ascensore > 0)
            ritorno = "si";

        return ritorno;
    }

    @Override
    public String getFraseQuindicesimaRiga() {
        return "Arredato: ";
    }

    @Override
    public void setOggettoQuindicesimaRiga(String oggetto) {
        this.arredato = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoQuindicesimaRiga() {
        String ritorno = null;

        if (this.arredato > 0)
            ritorno = "si";

        return ritorno;
    }

    @Override
    public String getFraseSedicesimaRiga() {
        return "Balconi: ";
    }

    @Override
    public void setOggettoSedicesimaRiga(String oggetto) {
        this.balconi = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoSedicesimaRiga() {
        String ritorno = null;

        // Unlike the neighbouring flag rows, balconi is printed as a count, so 2 gives "2".
        if (this.balconi > 0)
            ritorno = this.balconi + "";

        return ritorno;
    }

    @Override
    public String getFraseDiciassettesimaRiga() {
        return "Terrazzo: ";
    }

    @Override
    public void setOggettoDiciassettesimaRiga(String oggetto) {
        this.terrazzo = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoDiciassettesimaRiga() {
        String ritorno = null;

        if (this.terrazzo > 0)
            ritorno = "si";

        return ritorno;
    }

    @Override
    public String getFraseDiciottesimaRiga() {
        return "Animali: ";
    }

    @Override
    public void setOggettoDiciottesimaRiga(String oggetto) {
        this.animali = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoDiciottesimaRiga() {
        String ritorno = null;

        if (this.animali > 0)
            ritorno = "si";

        return ritorno;
    }

    @Override
    public String getFraseDiciannovesimaRiga() {
        return "Fumatori: ";
    }

    @Override
    public void setOggettoDiciannovesimaRiga(String oggetto) {
        this.fumatori = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoDiciannovesimaRiga() {
        String ritorno = null;

        if (this.fumatori > 0)
            ritorno = "si";

        return ritorno;
    }

    @Override
    public String getFraseVentesimaRiga() {
        return "Camere da letto: ";
    }

    @Override
    public void setOggettoVentesimaRiga(String oggetto) {
        // Row twenty fills letti. The Parcel code writes letti right after locali, not in row
        // order.
        this.letti = Integer.parseInt(oggetto);
    }

    @Override
    public String getOggettoVentesimaRiga() {
        String ritorno = null;

        if (this.letti > 0)
            ritorno = this.letti + "";

        return ritorno;
    }

    public void setDataDisponibilita(String oggetto) {
    }

    @Override
    public String getPubblicatore()
    {
        // Precondition: annuncio must be non-null, or reading idLocationCategorizzata throws
        // NullPointerException. For example, an id of 12 gives "l'agenzia", and 0 gives
        // "l'inserzionista".
        String pubblicatore;

        //se c'è un valore settato per idLocationCategorizzata, l'annuncio è di un'agenzia
        if (this.annuncio.idLocationCategorizzata > 0)
            pubblicatore = "l'agenzia";
        else
            pubblicatore = "l'inserzionista";

        return pubblicatore;
    }

    //////////////////////////parcelable////////////////////////////////////////////

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are flattened, so the mask is 0.
        return 0;
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. The reads must match the write
     * order and types exactly: two strings, three ints, nine strings, seven ints, then the
     * serializable general ad. Any mismatch puts values into the wrong fields.
     */
    public AnnuncioImmobiliare(Parcel in) {

        tipologia = in.readString();
        tipoImmobile = in.readString();
        superficie = in.readInt();
        locali = in.readInt();
        letti = in.readInt();
        bagni = in.readString();
        boxAuto = in.readString();
        classeEnergetica = in.readString();
        coinquilini = in.readString();
        giardino = in.readString();
        occupazione = in.readString();
        riscaldamento = in.readString();
        stato= in.readString();
        tipoProprieta = in.readString();
        annoFabbricazione = in.readInt();
        ascensore = in.readInt();
        arredato = in.readInt();
        balconi = in.readInt();
        terrazzo = in.readInt();
        animali = in.readInt();
        fumatori = in.readInt();
        // The general ad travels through Java serialization, so AnnuncioClasse must be
        // Serializable. The cast restores its declared type after reading.
        annuncio = (AnnuncioClasse) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Keep this sequence in step with the Parcel constructor. A new field must be added at the
        // same position in both.
        dest.writeString(tipologia);
        dest.writeString(tipoImmobile);
        dest.writeInt(superficie);
        dest.writeInt(locali);
        dest.writeInt(letti);
        dest.writeString(bagni);
        dest.writeString(boxAuto);
        dest.writeString(classeEnergetica);
        dest.writeString(coinquilini);
        dest.writeString(giardino);
        dest.writeString(occupazione);
        dest.writeString(riscaldamento);
        dest.writeString(stato);
        dest.writeString(tipoProprieta);
        dest.writeInt(annoFabbricazione);
        dest.writeInt(ascensore);
        dest.writeInt(arredato);
        dest.writeInt(balconi);
        dest.writeInt(terrazzo);
        dest.writeInt(animali);
        dest.writeInt(fumatori);
        // Written last, to match the final readSerializable in the Parcel constructor.
        dest.writeSerializable(annuncio);
    }

    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel. createFromParcel
     * delegates to the Parcel constructor, and newArray supplies typed arrays of the requested
     * size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AnnuncioImmobiliare createFromParcel(Parcel source) {
            return new AnnuncioImmobiliare(source);
        }

        @Override
        public AnnuncioImmobiliare[] newArray(int size) {
            return new AnnuncioImmobiliare[size];
        }
    };
}
