/*
 * Holds one itinerary's id, title, image, days text, description and category, and moves it
 * through a Parcel. Only IDCategoria is an int. Both iditinerario and giorni are strings, so the
 * read and write sequences use readString and writeString for them.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class ItinerarioClasse implements Parcelable {

    public String iditinerario;
    public String titolo;
    public String immagine;
    public String giorni;
    public String descrizione;
    public int IDCategoria;
    public String Categoria;

    public ItinerarioClasse() {
    }

    /**
     * Reads in writeToParcel's order: five strings, one int, one string.
     */
    public ItinerarioClasse(Parcel in) {
        iditinerario = in.readString();
        titolo = in.readString();
        immagine = in.readString();
        giorni = in.readString();
        descrizione = in.readString();
        IDCategoria = in.readInt();
        Categoria = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ItinerarioClasse createFromParcel(Parcel source) {
            return new ItinerarioClasse(source);
        }

        @Override
        public ItinerarioClasse[] newArray(int size) {
            return new ItinerarioClasse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iditinerario);
        dest.writeString(titolo);
        dest.writeString(immagine);
        dest.writeString(giorni);
        dest.writeString(descrizione);
        dest.writeInt(IDCategoria);
        dest.writeString(Categoria);
    }
}
