/*
 * Holds an int id and three strings and carries them between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel is read back by position and not by name.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class ZonaFeedClasse implements Parcelable{

	public int  idzona;
	public String titolo;
	public String immagine;
	public String logotestata;

	public ZonaFeedClasse()
	{
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idzona);
		dest.writeString(titolo);
		dest.writeString(immagine);
		dest.writeString(logotestata);
	}
	
	public ZonaFeedClasse(Parcel in)
	{
		idzona=in.readInt();
		titolo=in.readString();
		immagine=in.readString();
		logotestata=in.readString();
	
	}
	
	
	/**
	 * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    public ZonaFeedClasse createFromParcel(Parcel in) {
	        return new ZonaFeedClasse(in);
	    }
	 
	    public ZonaFeedClasse[] newArray(int size) {
	        return new ZonaFeedClasse[size];
	    }
	};

}
