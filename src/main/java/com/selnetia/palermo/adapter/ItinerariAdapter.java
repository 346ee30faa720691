/*
 * Renders itinerary rows for a fragment's list: an image, an HTML-decoded title, a day count and a
 * description reduced to plain text. A single AQuery, created from the fragment's activity, is
 * re-pointed at each newly inflated row with recycle instead of a new AQuery being allocated per
 * row.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.ItinerarioClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class ItinerariAdapter extends BaseAdapter {
	Fragment fragment;
	ArrayList<ItinerarioClasse> objects;
	AQuery AqList;

	public ItinerariAdapter(ArrayList<ItinerarioClasse> objects,Fragment context) {
		super();
		this.objects=objects;
		this.fragment=context;
		// The fragment must already be attached, because its activity is needed to create the
		// shared AQuery.
		AqList=new AQuery(fragment.getActivity());
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ItinerarioClasse itinerariocorrente=objects.get(position);
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is ignored.
        view=inflater.inflate(R.layout.elementolistaitinerario, parent,false);


		AQuery aq=AqList.recycle(view);
		// Loads with memory and file caching. The last argument is the fallback drawable id used
		// for the itinerary image.
		aq.id(R.id.imageitinerario).image(itinerariocorrente.immagine, true,true, 0, R.drawable.immagine_non_disponibile);
		aq.id(R.id.nomeitinerario).text(Html.fromHtml(itinerariocorrente.titolo));
        aq.id(R.id.giornieffettivi).text(itinerariocorrente.giorni);
		// The first pass turns escaped entities into markup, e.g. "&lt;b&gt;Mare&lt;/b&gt;"
		// becomes "<b>Mare</b>". The second pass below strips that markup, leaving "Mare".
		String Descrizione=Html.fromHtml(itinerariocorrente.descrizione).toString();
		//La descrizione viene decodificata da HTML due volte
        aq.id(R.id.descrizioneitinerario).text(Html.fromHtml(Descrizione).toString());
                

		return view;
	}

}
