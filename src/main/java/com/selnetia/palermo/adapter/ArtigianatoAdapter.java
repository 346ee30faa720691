/*
 * Lists items in rows of the elementolistagastronomiatipica layout, each with a name, a
 * description and a photo loaded from a URL. The caller's list is kept by reference and read by
 * position in getView. getView reuses the recycled row when it gets one and inflates a new one
 * otherwise.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.ArtigianatoClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class ArtigianatoAdapter extends BaseAdapter{

	private ArrayList<ArtigianatoClasse> artigianati;
	private FragmentActivity c;


	public ArtigianatoAdapter(FragmentActivity c,  ArrayList<ArtigianatoClasse> objects)
	{
		super();
		artigianati=objects;
		this.c=c;
	}

	@Override
	public int getCount() {
		return artigianati.size();
	}

	@Override
	public Object getItem(int position) {
		return artigianati.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ArtigianatoClasse cur_obj = artigianati.get(position);

		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (row==null)
		{
			row = inflater.inflate(R.layout.elementolistagastronomiatipica, parent, false); // specifica il layout per quel certo adapter
		}

		AQuery aq =new AQuery(row);
		// Name and description are HTML-decoded and then turned into plain strings with toString,
		// so tags are dropped and entities such as "&amp;" appear as "&".
		String Nome=Html.fromHtml(cur_obj.Nome).toString();
		TextView nome=(TextView) row.findViewById(R.id.nome);
		nome.setText(Nome);
		
		String Descrizione=Html.fromHtml(cur_obj.Descrizione).toString();
		TextView descrizione=(TextView) row.findViewById(R.id.descrizione);
		descrizione.setText(Descrizione);
		
		String UrlImmagine=cur_obj.Foto;
		// The photo is cached in memory and on disk. immagine_non_disponibile appears if the
		// download fails, and the fade plays only for images fetched from the network.
		aq.id(R.id.image).image(UrlImmagine, true, true, 0, R.drawable.immagine_non_disponibile, null, AQuery.FADE_IN_NETWORK, 0.0F);


		return row;
	}

}
