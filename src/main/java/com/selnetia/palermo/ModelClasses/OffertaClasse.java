/*
 * Carries one offer with its promoter, location, validity period, category and video links, and
 * makes it Parcelable. The Parcel constructor and writeToParcel list the same fields in the same
 * order, mixing strings, ints, doubles and longs, so every type and position must match between
 * the two. CREATOR is what the framework calls to rebuild an instance or an array of them.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class OffertaClasse implements Parcelable {

	public String nomeOfferta;
	public String nomePromotore;
	public String immagineOfferta;
	public String indirizzo;
	public String numerocivico;
	public String comuneOfferta;
	/**
	 * Written as an int right after comuneOfferta and before cap, between two strings. Moving it
	 * in only one of the two lists would make the reader take string data at an int slot.
	 */
	public int idcomuneOfferta;
	public String cap;
	/**
	 * The coordinates and distanza are three consecutive doubles in the parcel.
	 */
	public double latitudine;
	public double longitudine;
	public double distanza;

	public int IDOfferta;
    public int IDPromotore;
    public String TipologiaPromotore;
	public int IDCategoria;
	public String DataInizio;
	public String DataFine;
	public String OraInizio;
	public String OraFine;
	public String Feature;
	public String Descrizione;

	public int giornosettimana;
	public int mese;
	public int giorno;

	public int mesefine;
	public int giornofine;

	/**
	 * Longs, parcelled with writeLong and readLong after the five date-part ints and before
	 * Categoria.
	 */
	public long TimestampInizio;
	public long TimestampFine;
	public String Categoria;
	public String Youtube;
    public String YoutubeEN;

	public OffertaClasse() {}
	
	/**
	 * Any mismatch in order or type against writeToParcel shifts the following values into the
	 * wrong fields.
	 */
	public OffertaClasse(Parcel in) {
		nomeOfferta = in.readString();
		nomePromotore = in.readString();
		immagineOfferta = in.readString();
		indirizzo = in.readString();
		numerocivico = in.readString();
		comuneOfferta = in.readString();
		idcomuneOfferta = in.readInt();
		cap = in.readString();
		latitudine = in.readDouble();
		longitudine = in.readDouble();
		distanza = in.readDouble();
		IDOfferta = in.readInt();
		IDPromotore = in.readInt();
        TipologiaPromotore = in.readString();
		IDCategoria = in.readInt();
		DataInizio = in.readString();
		DataFine = in.readString();
		OraInizio = in.readString();
		OraFine = in.readString();
		Feature = in.readString();
		Descrizione = in.readString();
		giornosettimana = in.readInt();
		mese = in.readInt();
		giorno = in.readInt();
		mesefine = in.readInt();
		giornofine = in.readInt();
		TimestampInizio = in.readLong();
		TimestampFine = in.readLong();
		Categoria = in.readString();
		Youtube = in.readString();
        YoutubeEN = in.readString();
	}

    public static final Creator CREATOR = new Creator() {
        @Override
        public OffertaClasse createFromParcel(Parcel source) {
            return new OffertaClasse(source);
        }

        @Override
        public OffertaClasse[] newArray(int size) {
            return new OffertaClasse[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nomeOfferta);
        dest.writeString(nomePromotore);
        dest.writeString(immagineOfferta);
        dest.writeString(indirizzo);
        dest.writeString(numerocivico);
        dest.writeString(comuneOfferta);
        dest.writeInt(idcomuneOfferta);
        dest.writeString(cap);
        dest.writeDouble(latitudine);
        dest.writeDouble(longitudine);
        dest.writeDouble(distanza);
        dest.writeInt(IDOfferta);
        dest.writeInt(IDPromotore);
        dest.writeString(TipologiaPromotore);
        dest.writeInt(IDCategoria);
        dest.writeString(DataInizio);
        dest.writeString(DataFine);
        dest.writeString(OraInizio);
        dest.writeString(OraFine);
        dest.writeString(Feature);
        dest.writeString(Descrizione);
        dest.writeInt(giornosettimana);
        dest.writeInt(mese);
        dest.writeInt(giorno);
        dest.writeInt(mesefine);
        dest.writeInt(giornofine);
        dest.writeLong(TimestampInizio);
        dest.writeLong(TimestampFine);
        dest.writeString(Categoria);
        dest.writeString(Youtube);
        dest.writeString(YoutubeEN);
    }
}
