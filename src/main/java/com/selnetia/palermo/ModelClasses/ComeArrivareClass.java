/*
 * Pairs a photo and a text and can cross a Parcel, writing foto then testo and reading them back
 * in that order.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class ComeArrivareClass implements Parcelable{
	public String foto;
	public String testo;
	
	/**
	 * Leaves both fields null until they are assigned directly, since they are public.
	 */
	public ComeArrivareClass()
	{
		
	}
	
	public ComeArrivareClass(Parcel in)
	{
		foto = in.readString();
		testo = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(foto);
		dest.writeString(testo);
		
	}
	
	public static final Creator CREATOR = new Creator() {
		@Override
		public ComeArrivareClass createFromParcel(Parcel in) {
			return new ComeArrivareClass(in);
		}

		@Override
		public ComeArrivareClass[] newArray(int size) {
			return new ComeArrivareClass[size];
		}
	};

}
