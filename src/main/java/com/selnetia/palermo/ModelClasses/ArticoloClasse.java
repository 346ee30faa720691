/*
 * Carries a news article's title, image address, publication date text and link, and can cross a
 * Parcel as four strings written and read in the same order, title first.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticoloClasse implements Parcelable{
	public String Titolo;
	public String UrlImmagine;
	public String DataPubblicazione;
	public String link;
	
	public ArticoloClasse()
	{
		
	}
	
	/**
	 * Reads the four strings in writeToParcel's order; swapping any two would put values into the
	 * wrong fields.
	 */
	public ArticoloClasse(Parcel in)
	{
		Titolo = in.readString();
		UrlImmagine=in.readString();
		DataPubblicazione=in.readString();
		link=in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Titolo);
		dest.writeString(UrlImmagine);
		dest.writeString(DataPubblicazione);
		dest.writeString(link);
		
	}
	
	public static final Creator CREATOR = new Creator() {
		@Override
		public ArticoloClasse createFromParcel(Parcel in) {
			return new ArticoloClasse(in);
		}

		@Override
		public ArticoloClasse[] newArray(int size) {
			return new ArticoloClasse[size];
		}
	};

}
