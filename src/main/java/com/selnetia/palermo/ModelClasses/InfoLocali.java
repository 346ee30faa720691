/*
 * Bundles one record of contact, company, banking and app-version details into a Parcelable. The
 * Parcel constructor reads back exactly what writeToParcel writes: id as an int, sixteen strings,
 * the two coordinates as doubles, then versioneApp as an int and novitaAggiornamentoApp as a
 * string.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoLocali implements Parcelable{

	public int id;
	public String Url;
	public String Descrizione;
	public String Concessionario;
	public String PartitaIva;
	public String Testata;
	public String Indirizzo;
	public String Cap;
	public String Comune;
	public String Provincia;
	public String Telefono;
	public String Fax;
	public String Email;
	public String Banca;
	public String Agenzia;
	public String Iban;
	public String PayPal;
	/**
	 * Coordinates are doubles here, so they are parcelled with writeDouble and readDouble rather
	 * than as text.
	 */
	public double Latitudine;
	public double Longitudine;
	/**
	 * Int written right after the two coordinates and right before novitaAggiornamentoApp; both
	 * lists must keep it at that slot.
	 */
	public int versioneApp;
	public String novitaAggiornamentoApp;

	public InfoLocali() {}

	/**
	 * Order and types must match writeToParcel step by step. A null string field survives the
	 * round trip as null.
	 */
	public InfoLocali(Parcel in) {
		id = in.readInt();
		Url = in.readString();
		Descrizione = in.readString();
		Concessionario = in.readString();
		PartitaIva = in.readString();
		Testata = in.readString();
		Indirizzo = in.readString();
		Cap = in.readString();
		Comune = in.readString();
		Provincia = in.readString();
		Telefono = in.readString();
		Fax = in.readString();
		Email = in.readString();
		Banca = in.readString();
		Agenzia = in.readString();
		Iban = in.readString();
		PayPal = in.readString();
		Latitudine = in.readDouble();
		Longitudine = in.readDouble();
		versioneApp = in.readInt();
		novitaAggiornamentoApp = in.readString();
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public InfoLocali createFromParcel(Parcel source) {
			return new InfoLocali(source);
		}

		@Override
		public InfoLocali[] newArray(int size) {
			return new InfoLocali[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(Url);
		dest.writeString(Descrizione);
		dest.writeString(Concessionario);
		dest.writeString(PartitaIva);
		dest.writeString(Testata);
		dest.writeString(Indirizzo);
		dest.writeString(Cap);
		dest.writeString(Comune);
		dest.writeString(Provincia);
		dest.writeString(Telefono);
		dest.writeString(Fax);
		dest.writeString(Email);
		dest.writeString(Banca);
		dest.writeString(Agenzia);
		dest.writeString(Iban);
		dest.writeString(PayPal);
		dest.writeDouble(Latitudine);
		dest.writeDouble(Longitudine);
		dest.writeInt(versioneApp);
		dest.writeString(novitaAggiornamentoApp);
	}


}
