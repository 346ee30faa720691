/*
 * Holds one contact entry as four strings: its type text, its value, its type id and its structure
 * id. It passes that entry through a Parcel. writeToParcel and the Parcel constructor handle the
 * four strings in the same order, and CREATOR connects that constructor to the framework.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class RecapitoClasse implements Parcelable {

	public String tipologiaRecapito;
	public String recapito;
    public String IDTipologiaRecapito;
    public String IDStruttura;

	public RecapitoClasse() {}

    /**
     * Reads the four strings in the order writeToParcel wrote them.
     */
    public RecapitoClasse(Parcel in) {
        tipologiaRecapito = in.readString();
        recapito = in.readString();
        IDTipologiaRecapito = in.readString();
        IDStruttura = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tipologiaRecapito);
        dest.writeString(recapito);
        dest.writeString(IDTipologiaRecapito);
        dest.writeString(IDStruttura);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public RecapitoClasse createFromParcel(Parcel source) {
            return new RecapitoClasse(source);
        }

        @Override
        public RecapitoClasse[] newArray(int size) {
            return new RecapitoClasse[size];
        }
    };
}
