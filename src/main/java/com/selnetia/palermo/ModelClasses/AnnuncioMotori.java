/*
 * Holds one vehicle listing and exposes it through iAnnuncio as a heading, a publisher label and
 * numbered rows, each row pairing a fixed label from a getFrase...Riga method with a value from
 * the matching getOggetto...Riga. Rows one to seven hold text exactly as given. Rows eight to
 * thirteen parse their input into ints or a double, and report zero or negative values as null.
 * Rows fourteen to twenty return null for both label and value. The shared AnnuncioClasse decides
 * the publisher wording, and the whole object, including that AnnuncioClasse, can be written to
 * and rebuilt from a Parcel.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnetia.palermo.interfaces.iAnnuncio;

public class AnnuncioMotori implements Parcelable, iAnnuncio{
    public String tipologia;//Categorizzazione
    /**
     * Shared base listing, stored by setAnnuncio. getPubblicatore reads its
     * idLocationCategorizzata, so it must be set before that call, and it travels through the
     * Parcel as a Serializable.
     */
    public AnnuncioClasse annuncio;
    public String tipoVeicolo;
    public String marca;
    public String modello;
    public String carburante;
    public String cambio;
    public String colore;
    public String classeEmissioni;
    /**
     * Numeric fields default to 0, which their row getters report as null, so an unset value and
     * an explicit zero look the same to the caller.
     */
    public int annoImmatricolazione;
    public int km;
    public int porte;
    public int posti;
    public int cilindrata;
    public double lunghezza;

    @Override
    public void setTipologia(String dato) {
        tipologia = dato;
    }

    @Override
    public String getTipologia() {
        return tipologia;
    }

    @Override
    public void setAnnuncio(AnnuncioClasse dato) {
        annuncio = dato;
    }

    @Override
    public AnnuncioClasse getAnnuncio() {
        return annuncio;
    }

    /**
     * Each row label ends with a colon and a space, so the matching getOggetto...Riga value can
     * follow it directly.
     */
    @Override
    public String getFrasePrimaRiga() {
        return "Tipologia veicolo: ";
    }

    @Override
    public void setOggettoPrimaRiga(String dato) {
        tipoVeicolo = dato;
    }

    @Override
    public String getOggettoPrimaRiga() {
        return tipoVeicolo;
    }

    @Override
    public String getFraseSecondaRiga() {
        return "Marca: ";
    }

    @Override
    public void setOggettoSecondaRiga(String dato) {
        marca = dato;
    }

    @Override
    public String getOggettoSecondaRiga() {
        return marca;
    }

    @Override
    public String getFraseTerzaRiga() {
        return "Modello: ";
    }

    @Override
    public void setOggettoTerzaRiga(String dato) {
        modello = dato;
    }

    @Override
    public String getOggettoTerzaRiga() {
        return modello;
    }

    @Override
    public String getFraseQuartaRiga() {
        return "Alimentazione: ";
    }

    @Override
    public void setOggettoQuartaRiga(String dato) {
        carburante = dato;
    }

    @Override
    public String getOggettoQuartaRiga() {
        return carburante;
    }

    @Override
    public String getFraseQuintaRiga() {
        return "Cambio: ";
    }

    @Override
    public void setOggettoQuintaRiga(String dato) {
        cambio = dato;
    }

    @Override
    public String getOggettoQuintaRiga() {
        return cambio;
    }

    @Override
    public String getFraseSestaRiga() {
        return "Colore: ";
    }

    @Override
    public void setOggettoSestaRiga(String dato) {
        colore = dato;
    }

    @Override
    public String getOggettoSestaRiga() {
        return colore;
    }

    @Override
    public String getFraseSettimaRiga() {
        return "Classe emissioni: ";
    }

    @Override
    public void setOggettoSettimaRiga(String dato) {
        classeEmissioni = dato;
    }

    @Override
    public String getOggettoSettimaRiga() {
        return classeEmissioni;
    }

    @Override
    public String getFraseOttavaRiga() {
        return "Anno di immatricolazione: ";
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, and on
     * surrounding spaces such as " 2015". So "2015" stores 2015, but any other form must be
     * cleaned first.
     */
    @Override
    public void setOggettoOttavaRiga(String dato) {
        annoImmatricolazione = Integer.parseInt(dato);
    }

    @Override
    public String getOggettoOttavaRiga() {
        // Returns null unless the year is positive: the default 0 or a parsed "0" gives null, and
        // 2015 gives "2015" through string concatenation.
        String ritorno = null;
        if (annoImmatricolazione>0)
            ritorno = annoImmatricolazione+"";
        return ritorno;
    }

    @Override
    public String getFraseNonaRiga() {
        return "Km percorsi: ";
    }

    /**
     * Uses the same parsing rule as the year row; text beyond Integer.MAX_VALUE, such as
     * "3000000000", also throws NumberFormatException.
     */
    @Override
    public void setOggettoNonaRiga(String dato) {
        km = Integer.parseInt(dato);
    }

    @Override
    public String getOggettoNonaRiga() {
        // Mileage 0 counts as missing and yields null rather than "0"; 125000 yields "125000".
        String ritorno = null;
        if (km>0)
            ritorno = km+"";
        return ritorno;
    }

    @Override
    public String getFraseDecimaRiga() {
        return "N° Porte: ";
    }

    @Override
    public void setOggettoDecimaRiga(String dato) {
        porte = Integer.parseInt(dato);
    }

    @Override
    public String getOggettoDecimaRiga() {
        String ritorno = null;
        // Five doors give "5"; 0 gives null, as for every numeric row.
        if (porte>0)
            ritorno = porte+"";
        return ritorno;
    }

    @Override
    public String getFraseUndicesimaRiga() {
        return "N° Posti: ";
    }

    @Override
    public void setOggettoUndicesimaRiga(String dato) {
        posti = Integer.parseInt(dato);
    }

    @Override
    public String getOggettoUndicesimaRiga() {
        String ritorno = null;
        // Seven seats give "7"; an unset 0 gives null.
        if (posti>0)
            ritorno = posti+"";
        return ritorno;
    }

    @Override
    public String getFraseDodicesimaRiga() {
        return "Cilindrata: ";
    }

    @Override
    public void setOggettoDodicesimaRiga(String dato) {
        cilindrata = Integer.parseInt(dato);
    }

    @Override
    public String getOggettoDodicesimaRiga() {
        String ritorno = null;
        // A displacement of 1600 gives "1600"; 0 gives null.
        if (cilindrata>0)
            ritorno = cilindrata+"";
        return ritorno;
    }

    @Override
    public String getFraseTredicesimaRiga() {
        return "Lunghezza: ";
    }

    @Override
    public void setOggettoTredicesimaRiga(String dato) {
        // Double.parseDouble trims surrounding whitespace and accepts "4.35", but a comma decimal
        // like "4,35" throws NumberFormatException.
        lunghezza = Double.parseDouble(dato);
    }

    @Override
    public String getOggettoTredicesimaRiga() {
        String ritorno = null;
        if (lunghezza>0)
            ritorno = lunghezza+"";
        return ritorno;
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
     * The heading is constant and independent of every field.
     */
    @Override
    public String getFraseIntestazione() {
        return "Dettagli veicolo";
    }

    /**
     * Leaves every string null and every number 0, so all numeric rows read as null until their
     * setters are called.
     */
    public AnnuncioMotori() {
    }

    /**
     * Chooses the wording from the shared listing: an idLocationCategorizzata of 7 gives
     * "l'autosalone", and 0 or a negative id gives "l'inserzionista". While annuncio is still
     * null, the field read throws NullPointerException.
     */
    @Override
    public String getPubblicatore() {
        String ritorno;
        if (annuncio.idLocationCategorizzata > 0){
            ritorno = "l'autosalone";
        }else{
            ritorno = "l'inserzionista";
        }
        return ritorno;
    }

    /**
     * Field order here is the wire format, and the Parcel constructor must read in exactly this
     * sequence. annuncio goes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writeString and readString carry null, so unset text fields come back as null
        // rather than as empty strings.
        dest.writeString(tipologia);
        dest.writeString(tipoVeicolo);
        dest.writeString(marca);
        dest.writeString(modello);
        dest.writeString(carburante);
        dest.writeString(cambio);
        dest.writeString(colore);
        dest.writeString(classeEmissioni);
        // Zeros are written as they are, so after rebuilding, those rows again read as null
        // through their getters.
        dest.writeInt(annoImmatricolazione);
        dest.writeInt(km);
        dest.writeInt(porte);
        dest.writeInt(posti);
        dest.writeInt(cilindrata);
        dest.writeDouble(lunghezza);
        // writeSerializable requires AnnuncioClasse to be Serializable; its serialized form
        // follows the double.
        dest.writeSerializable(annuncio);
    }

    /**
     * Reads must mirror writeToParcel order and types: eight strings, five ints, one double, then
     * annuncio.
     * Any mismatch shifts every later field.
     */
    public AnnuncioMotori(Parcel in) {
        tipologia = in.readString();
        tipoVeicolo = in.readString();
        marca = in.readString();
        modello = in.readString();
        carburante = in.readString();
        cambio = in.readString();
        colore = in.readString();
        classeEmissioni = in.readString();
        annoImmatricolazione = in.readInt();
        km = in.readInt();
        porte = in.readInt();
        posti = in.readInt();
        cilindrata = in.readInt();
        lunghezza = in.readDouble();
        // The cast matches the type that writeToParcel put in this final slot.
        annuncio = (AnnuncioClasse) in.readSerializable();
    }

    /**
     * Android rebuilds instances through this field: createFromParcel delegates to the Parcel
     * constructor, and newArray supplies typed arrays.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AnnuncioMotori createFromParcel(Parcel source) {
            return new AnnuncioMotori(source);
        }

        @Override
        public AnnuncioMotori[] newArray(int size) {
            return new AnnuncioMotori[size];
        }
    };

    /**
     * 0 declares that the written contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
