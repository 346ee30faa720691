/*
 * Holds one event's place, schedule, category and video fields and lets Android pass it between
 * components as a Parcelable. The Parcel constructor and writeToParcel handle the same fields in
 * the same order. CREATOR hands that constructor to the framework, so a parcel written by one
 * instance is read back field by field into a fresh one. Any field that is added, removed or moved
 * must be changed in both lists together.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class EventoClasse implements Parcelable {

public String nomeEvento;
public String nomeStruttura;
public String immagineEvento;
public String indirizzo;
public String numerocivico;
public String comuneEvento;
public String cap;
public String latitudine;
public String longitudine;
/**
 * Kept as a double, unlike the string coordinates above, so it is written with writeDouble between
 * longitudine and IDevento, and the reader must take it at that same position.
 */
public double distanza;

public String IDevento;
public String IDStruttura;
public String IDCategoria;
public String DataInizio;
public String DataFine;
public String OraInizio;
public String OraFine;
public String Feature;
public String Descrizione;
public String IDLocationCategorizzata;

/**
 * Date parts held as plain ints beside the DataInizio and DataFine strings; they travel in the
 * order giornosettimana, mese, giorno, mesefine, giornofine.
 */
public int giornosettimana;
public int mese;
public int giorno;

public int mesefine;
public int giornofine;

public int idcomuneevento;
public String Categoria;
public String youtube;
public String youtubeen;

    public EventoClasse() {
    }

    /**
     * Reads values strictly in the order writeToParcel wrote them. A Parcel carries no field
     * names, so reading one value out of place shifts every later value onto the wrong member. A
     * null string written by writeString comes back as null.
     */
    public EventoClasse(Parcel in) {
        nomeEvento = in.readString();
        nomeStruttura = in.readString();
        immagineEvento = in.readString();
        indirizzo = in.readString();
        numerocivico = in.readString();
        comuneEvento = in.readString();
        cap = in.readString();
        latitudine = in.readString();
        longitudine = in.readString();
        distanza = in.readDouble();
        IDevento = in.readString();
        IDStruttura = in.readString();
        IDCategoria = in.readString();
        DataInizio = in.readString();
        DataFine = in.readString();
        OraInizio = in.readString();
        OraFine = in.readString();
        Feature = in.readString();
        Descrizione = in.readString();
        IDLocationCategorizzata = in.readString();
        giornosettimana = in.readInt();
        mese = in.readInt();
        giorno = in.readInt();
        mesefine = in.readInt();
        giornofine = in.readInt();
        idcomuneevento = in.readInt();
        Categoria = in.readString();
        youtube = in.readString();
        youtubeen = in.readString();
    }

    /**
     * Called by the framework to rebuild instances from a parcel and to allocate arrays of them.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public EventoClasse createFromParcel(Parcel source) {
            return new EventoClasse(source);
        }

        @Override
        public EventoClasse[] newArray(int size) {
            return new EventoClasse[size];
        }
    };

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nomeEvento);
        dest.writeString(nomeStruttura);
        dest.writeString(immagineEvento);
        dest.writeString(indirizzo);
        dest.writeString(numerocivico);
        dest.writeString(comuneEvento);
        dest.writeString(cap);
        dest.writeString(latitudine);
        dest.writeString(longitudine);
        dest.writeDouble(distanza);
        dest.writeString(IDevento);
        dest.writeString(IDStruttura);
        dest.writeString(IDCategoria);
        dest.writeString(DataInizio);
        dest.writeString(DataFine);
        dest.writeString(OraInizio);
        dest.writeString(OraFine);
        dest.writeString(Feature);
        dest.writeString(Descrizione);
        dest.writeString(IDLocationCategorizzata);
        dest.writeInt(giornosettimana);
        dest.writeInt(mese);
        dest.writeInt(giorno);
        dest.writeInt(mesefine);
        dest.writeInt(giornofine);
        dest.writeInt(idcomuneevento);
        dest.writeString(Categoria);
        dest.writeString(youtube);
        dest.writeString(youtubeen);
    }
}
