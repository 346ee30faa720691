/*
 * Backs a gallery-style adapter view with one image cell per URL string. Each getView call
 * inflates a new cell and starts an asynchronous AQuery load, with memory and file caching, a
 * fade-in animation and the launcher icon as the fallback image.
 */
package com.selnetia.palermo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    Activity context;
    ArrayList<String> Immagini;  //Immagini della galleria
    AQuery ListAq;

    public ImageAdapter(Activity context, ArrayList<String> objects) {
        super();
        this.context = context;
        this.Immagini = objects;
        ListAq = new AQuery(this.context);
    }

    public int getCount() {
        return Immagini.size();
    }

    public Object getItem(int position) {
        return Immagini.get(position);
    }

    /**
     * All positions share id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is never reused, so every bind inflates a new layout. The position indexes
     * straight into the URL list and throws if it is out of range.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.elementogalleria, parent, false);


            AQuery aq = new AQuery(rowView);

            aq.id(R.id.elementoimmagine).image(Immagini.get(position), true, true, 0, R.drawable.ic_launcher, null, AQuery.FADE_IN, 0.0F);


        return rowView;
    }
}
