/*
 * Parcelable record of one place as the list screens receive it: place data, category and town
 * ids, and a distance. writeToParcel and the Parcel constructor handle the fields in one fixed
 * order, so a field added to one must be added at the same point in the other. Distanza travels
 * behind a presence byte.
 */
package com.selnetia.palermo;

import android.os.Parcel;
import android.os.Parcelable;

public class StrutturaDBClasse implements Parcelable {
	// flags for custom serializing
	private static final byte NOT_PRESENT = 0;
	private static final byte PRESENT = 1;

	public int ID;
	public String Immagine;
	public String Nome;
	public String Indirizzo;
	public String NumeroCivico;
	public String Frazione;
	public String Comune;
	public String Cap;
	public String Descrizione;
	public int Feature;
	public double Latitudine;
	public double Longitudine;
	public String Youtube;
	public String YoutubeEN;
	public String Categoria;
	public String Sottocategoria;
	public String Dettagli;
	public String Booking;
	public String URLBooking;
	public String Telefono;
	public int IDLocationCategorizzata;
	public int IDCategoria;
	public int IDSottocategoria;
	public int IDComune;
	/**
	 * Distance from the download; when parcelled, a value of 0 counts as absent.
	 */
	public double Distanza;


	/**
	 * Android looks up this static field by the name CREATOR to rebuild objects from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public StrutturaDBClasse createFromParcel(Parcel in) {
			return new StrutturaDBClasse(in);
		}

		public StrutturaDBClasse[] newArray(int size) {
			return new StrutturaDBClasse[size];
		}
	};

	public StrutturaDBClasse() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; one field out of step shifts
	 * every later read. Strings written as null come back as null.
	 */
	public StrutturaDBClasse(Parcel parcel) {
		ID = parcel.readInt();
		Immagine = parcel.readString();
		Nome = parcel.readString();
		Indirizzo = parcel.readString();
		NumeroCivico = parcel.readString();
		Frazione = parcel.readString();
		Comune = parcel.readString();
		Cap = parcel.readString();
		Descrizione = parcel.readString();
		Feature = parcel.readInt();
		Latitudine = parcel.readDouble();
		Longitudine = parcel.readDouble();
		Youtube = parcel.readString();
		YoutubeEN = parcel.readString();
		Categoria = parcel.readString();
		Sottocategoria = parcel.readString();
		Dettagli = parcel.readString();
		Booking = parcel.readString();
		URLBooking = parcel.readString();
		Telefono = parcel.readString();
		IDLocationCategorizzata = parcel.readInt();
		IDCategoria = parcel.readInt();
		IDSottocategoria = parcel.readInt();
		IDComune = parcel.readInt();
		// Example: Distanza 2.5 is written as byte 1 and then 2.5, and is read back; Distanza 0 is
		// written as byte 0 only, so no double is read and the field keeps its default 0.0.
		if (parcel.readByte() == PRESENT) {
			Distanza = parcel.readDouble();
		}
	}


	@Override
	public int describeContents() {
		// No file descriptors are carried, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ID);
		dest.writeString(Immagine);
		dest.writeString(Nome);
		dest.writeString(Indirizzo);
		dest.writeString(NumeroCivico);
		dest.writeString(Frazione);
		dest.writeString(Comune);
		dest.writeString(Cap);
		dest.writeString(Descrizione);
		dest.writeInt(Feature);
		dest.writeDouble(Latitudine);
		dest.writeDouble(Longitudine);
		dest.writeString(Youtube);
		dest.writeString(YoutubeEN);
		dest.writeString(Categoria);
		dest.writeString(Sottocategoria);
		dest.writeString(Dettagli);
		dest.writeString(Booking);
		dest.writeString(URLBooking);
		dest.writeString(Telefono);
		dest.writeInt(IDLocationCategorizzata);
		dest.writeInt(IDCategoria);
		dest.writeInt(IDSottocategoria);
		dest.writeInt(IDComune);
		// A negative zero also compares equal to 0, so it is sent as absent and reads back as
		// plain 0.0.
		if (Distanza != 0) {
			dest.writeByte(PRESENT);
			dest.writeDouble(Distanza);
		} else {
			dest.writeByte(NOT_PRESENT);
		}
	}



}
