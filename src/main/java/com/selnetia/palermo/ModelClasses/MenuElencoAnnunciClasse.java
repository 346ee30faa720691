/*
 * Adds an int flag to the menu list item and makes it Parcelable. The parcel form holds only
 * isAnnuncio: the constructor and writeToParcel touch no inherited MenuElencoClasse field. As a
 * result, titolo, numeroRecords, urlImmagine and idsottocategoria come back at their defaults
 * after a round trip.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuElencoAnnunciClasse extends MenuElencoClasse implements Parcelable {

    public int isAnnuncio;

    public MenuElencoAnnunciClasse() {
    }

    public MenuElencoAnnunciClasse(Parcel in) {
        isAnnuncio = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isAnnuncio);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MenuElencoAnnunciClasse createFromParcel(Parcel source) {
            return new MenuElencoAnnunciClasse(source);
        }

        @Override
        public MenuElencoAnnunciClasse[] newArray(int size) {
            return new MenuElencoAnnunciClasse[size];
        }
    };
}
