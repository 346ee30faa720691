/*
 * Describes one selectable comune entry and builds a list of such entries from the comuniOnline
 * list held by Globals. creaSpinner copies each source entry's name and id and derives an icon
 * address from the id. The resulting objects can pass through a Parcel, which carries Comune,
 * Image and IDComune but not the Globals reference.
 */
package com.selnetia.palermo.ModelClasses;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnetia.palermo.Globals;
import com.selnetia.palermo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SpinnerModel implements Parcelable{

    public int IDComune;
    public String Comune;
    public String Image;
    /**
     * Because this is a field initializer, every constructor, the Parcel one included, fetches
     * Globals.getInstance().
     */
    public Globals g = Globals.getInstance();

    public SpinnerModel() {}

    public SpinnerModel(Parcel in) {
        Comune = in.readString();
        Image = in.readString();
        IDComune = in.readInt();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SpinnerModel createFromParcel(Parcel source) {
            return new SpinnerModel(source);
        }

        @Override
        public SpinnerModel[] newArray(int size) {
            return new SpinnerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Comune);
        dest.writeString(Image);
        dest.writeInt(IDComune);
    }

    public ArrayList<SpinnerModel> creaSpinner(Context ctx){
        // The list is presized to the source size and gets exactly one entry per source element,
        // in the same order.
        ArrayList<SpinnerModel> comuni = new ArrayList<>(g.comuniOnline.size());

        for(int i=0; i < g.comuniOnline.size(); i++) {
            SpinnerModel comune = new SpinnerModel();
            comune.Comune = g.comuniOnline.get(i).Comune;
            int idcomune = g.comuniOnline.get(i).IDComune;
            // Pads the id to at least four digits: 7 becomes "0007", while 12345 stays "12345".
            DecimalFormat formatter = new DecimalFormat("0000");
            String idcomuneleadzero = formatter.format(idcomune);
            // Example: id 7 gives the urlsito string followed by /images/comuniicons/ic_0007.gif.
            comune.Image = ctx.getResources().getString(R.string.urlsito) + "/images/comuniicons/ic_" + idcomuneleadzero + ".gif";
            comune.IDComune = idcomune;
            comuni.add(comune);
        }
        return comuni;
    }

}
