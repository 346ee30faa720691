/*
 * Carries one food entry, made up of its ids, name, description, photo and type, and makes it
 * Parcelable. Both ID fields travel as ints and the four texts as strings, interleaved in the same
 * order in the constructor and in writeToParcel.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class GastronomiaTipicaClasse implements Parcelable {

    public int IDGastronomia;
    public String Nome;
    public String Descrizione;
    public String Foto;
    public int IDTipologia;
    public String Tipologia;
    
    public GastronomiaTipicaClasse() {
    }

    /**
     * Mirrors writeToParcel exactly: int, three strings, int, string. Swapping any two of these
     * makes the reader take a value of the wrong type at that slot.
     */
    public GastronomiaTipicaClasse(Parcel in) {
        IDGastronomia = in.readInt();
    	Nome = in.readString();
    	Descrizione = in.readString();
    	Foto = in.readString();
        IDTipologia = in.readInt();
    	Tipologia = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public GastronomiaTipicaClasse createFromParcel(Parcel source) {
            return new GastronomiaTipicaClasse(source);
        }

        @Override
        public GastronomiaTipicaClasse[] newArray(int size) {
            return new GastronomiaTipicaClasse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IDGastronomia);
        dest.writeString(Nome);
        dest.writeString(Descrizione);
        dest.writeString(Foto);
        dest.writeInt(IDTipologia);
        dest.writeString(Tipologia);
    }
}
