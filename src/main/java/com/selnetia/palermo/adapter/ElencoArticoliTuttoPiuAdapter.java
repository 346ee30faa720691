/*
 * Turns a list of articles into rows of the elementolistaarticoli layout, each with an image, a
 * publication date and an HTML-decoded title. The list is held by reference and read by position.
 * Each call to getView inflates a new row and binds its three views through AQuery.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.ArticoloClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class ElencoArticoliTuttoPiuAdapter extends BaseAdapter{

	ArrayList<ArticoloClasse> articoli;
	Context c; 		
	
	public ElencoArticoliTuttoPiuAdapter(Context c, ArrayList<ArticoloClasse> objects)
	{
		this.c=c;
		articoli=objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ArticoloClasse oggettoCorrente = articoli.get(position); 
		
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.elementolistaarticoli, parent, false); 
		
		AQuery aq=new AQuery(row);
		
		// fromHtml decodes tags and entities, and toString drops the styling, so the title is
		// shown as plain text.
		String titolo = Html.fromHtml(oggettoCorrente.Titolo).toString();
		String urlImmagine = oggettoCorrente.UrlImmagine;
		String dataPubblicazione = oggettoCorrente.DataPubblicazione;
		// The image is cached in memory and on disk. The drawable ne is shown when loading fails,
		// and the fade applies only to network loads.
		aq.id(R.id.image).image(urlImmagine, true, true, 0, R.drawable.ne, null, AQuery.FADE_IN_NETWORK, 0.0F);
		aq.id(R.id.datapubblicazionearticolo).text(dataPubblicazione);
		aq.id(R.id.titoloarticolo).text(titolo);
		
		return row;
	}


	@Override
	public int getCount() {
		return articoli.size();
	}


	@Override
	public Object getItem(int position) {
		return articoli.get(position);
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}

	
}
