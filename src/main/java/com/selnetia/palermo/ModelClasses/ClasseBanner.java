/*
 * Carries a banner's two images, slogan and target text, built either from four values directly or
 * from a Parcel. The Parcel path reads the strings back in the order writeToParcel wrote them, so
 * the two must change together.
 */
package com.selnetia.palermo.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class ClasseBanner implements Parcelable{
    public String immagineOrizzontale;
    public String immagineVerticale;
    public String slogan;
    public String activityDaAprire;

    /**
     * Assigns the arguments as given; a null is kept and survives a Parcel round trip, because
     * writeString and readString carry null.
     */
    public ClasseBanner(String immagineOrizzontale, String immagineVerticale, String slogan, String activityDaAprire) {
        this.immagineOrizzontale = immagineOrizzontale;
        this.immagineVerticale = immagineVerticale;
        this.slogan = slogan;
        this.activityDaAprire = activityDaAprire;
    }

    public ClasseBanner (Parcel in){
        immagineOrizzontale = in.readString();
        immagineVerticale = in.readString();
        slogan = in.readString();
        activityDaAprire = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(immagineOrizzontale);
        dest.writeString(immagineVerticale);
        dest.writeString(slogan);
        dest.writeString(activityDaAprire);
    }

    /**
     * Lets Android recreate a ClasseBanner, or a typed array of them, from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ClasseBanner createFromParcel(Parcel in) {
            return new ClasseBanner(in);
        }

        @Override
        public ClasseBanner[] newArray(int size) {
            return new ClasseBanner[size];
        }
    };
}
