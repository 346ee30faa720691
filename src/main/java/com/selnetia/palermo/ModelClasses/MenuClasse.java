/*
 * Describes one menu entry by its text, icon and colour ints plus an optional icon address, and
 * serializes it through a Parcel. writeToParcel puts a one-byte presence flag before the optional
 * string. The Parcel constructor reads that flag to decide whether a string follows.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MenuClasse implements Parcelable {

    public String descrizione;
    public int icona;
    public int colore;

    public String indirizzoIcona;

    public static final Byte PRESENT = 1;
    public static final Byte NOT_PRESENT = 0;

    public MenuClasse(String descrizione, int icona, int colore) {
        this.icona = icona;
        this.descrizione = descrizione;
        this.colore = colore;
    }

    /**
     * Gives the same result as the other constructor; only the parameter order differs, so the
     * argument types pick the overload.
     */
    public MenuClasse(int icona, String descrizione, int colore) {
        this.icona = icona;
        this.descrizione = descrizione;
        this.colore = colore;
    }

    public MenuClasse(Parcel in) {

        descrizione = in.readString();
        icona = in.readInt();
        colore = in.readInt();

        // On NOT_PRESENT nothing more is read and indirizzoIcona stays null.
        Byte isIndirizzoPresent = in.readByte();
        if (isIndirizzoPresent == PRESENT.byteValue())
            indirizzoIcona = in.readString();
    }

    public MenuClasse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(descrizione);
        dest.writeInt(icona);
        dest.writeInt(colore);

        // TextUtils.isEmpty is true for both null and "", so an empty address is written as
        // NOT_PRESENT and comes back as null rather than "".
        if(!TextUtils.isEmpty(indirizzoIcona)){
            dest.writeByte(PRESENT);
            dest.writeString(indirizzoIcona);
        }else
            dest.writeByte(NOT_PRESENT);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MenuClasse createFromParcel(Parcel source) {
            return new MenuClasse(source);
        }

        @Override
        public MenuClasse[] newArray(int size) {
            return new MenuClasse[size];
        }
    };
}
