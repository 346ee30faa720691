/*
 * Holds a municipality record and can cross a Parcel as int, int, string, int, in the same order
 * for writing and for reading.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class ComuniDBClasse implements Parcelable {
	public int IDComune;
	public int IDCap;
	public String Comune;
	public int Abitanti;

	/**
	 * Ints carry no names in a Parcel, so reading them out of order would silently put a value
	 * such as Abitanti into IDCap.
	 */
	public ComuniDBClasse(Parcel in)
	{
		IDComune = in.readInt();
		IDCap = in.readInt();
		Comune=in.readString();
		Abitanti=in.readInt();
	}
	
	public ComuniDBClasse()
	{
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(IDComune);
		dest.writeInt(IDCap);
		dest.writeString(Comune);
		dest.writeInt(Abitanti);
		
	}
	
	public static final Creator CREATOR = new Creator() {
		@Override
		public ComuniDBClasse createFromParcel(Parcel in) {
			return new ComuniDBClasse(in);
		}

		@Override
		public ComuniDBClasse[] newArray(int size) {
			return new ComuniDBClasse[size];
		}
	};
}
