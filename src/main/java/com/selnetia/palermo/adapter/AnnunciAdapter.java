/*
 * Builds list rows for listings from a caller-supplied list whose items implement iAnnuncio. Each
 * row uses the elementolistaannunci layout and shows an image, an HTML-decoded title, the
 * structure name, the type, the start date, the place and a price in Italian number style. getView
 * looks up the child views, then binds every field through AQuery from the model returned by
 * getAnnuncio().
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.R;
import com.selnetia.palermo.interfaces.iAnnuncio;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class AnnunciAdapter extends BaseAdapter {

	/**
	 * The list is typed with a wildcard, so every element must implement iAnnuncio or the cast in
	 * getView throws ClassCastException.
	 */
	ArrayList<?> objects;
	Context c; 

	public AnnunciAdapter(ArrayList<?> objects, Context c) {

		this.objects = objects;		
		this.c = c;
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

		iAnnuncio annunciocorrente=(iAnnuncio)objects.get(position);

		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder viewHolder; 

		// check if the view already exists
		// if so, no need to inflate and findViewById again!
		if (convertView != null && convertView.getTag() != null) {

			// Get the ViewHolder back to get fast access to the TextViews.
			viewHolder=(ViewHolder)convertView.getTag();

		} else {

			// Inflate the custom row layout from your XML.
			convertView = inflater.inflate(R.layout.elementolistaannunci, parent, false);

			// create a new "Holder" with subviews
			viewHolder = new ViewHolder();
			viewHolder.immagineannuncio = (ImageView)convertView.findViewById(R.id.immagineannuncio);
			viewHolder.titoloAnnuncio = (TextView)convertView.findViewById(R.id.titolo);
			viewHolder.comune = (TextView)convertView.findViewById(R.id.comune);
			viewHolder.data = (TextView)convertView.findViewById(R.id.data);
			viewHolder.importo = (TextView)convertView.findViewById(R.id.prezzo);
			viewHolder.agenzia = (TextView)convertView.findViewById(R.id.agenzia);
			viewHolder.tipologiaAnnuncio=(TextView)convertView.findViewById(R.id.tipologiaannuncio);
		}


		AQuery aq =new AQuery(convertView);
		
		
		
		// AQuery caches the image in memory and on disk and keeps it at full width (target 0). It
		// shows immagine_non_disponibile when loading fails, and it fades the image in only when
		// it comes from the network.
		aq.id(viewHolder.immagineannuncio).image(annunciocorrente.getAnnuncio().logoAnnuncio, true,true,0,R.drawable.immagine_non_disponibile, null, AQuery.FADE_IN_NETWORK, 0.0F);
		// Html.fromHtml turns tags and entities into styled text, so an entity such as "&amp;" is
		// shown as "&".
		aq.id(viewHolder.titoloAnnuncio).text(Html.fromHtml(annunciocorrente.getAnnuncio().titoloAnnuncio.toString()));
		aq.id(viewHolder.agenzia).text(annunciocorrente.getAnnuncio().nomeStruttura);
		aq.id(viewHolder.tipologiaAnnuncio).text(annunciocorrente.getAnnuncio().tipolologiaAnnuncio);
		aq.id(viewHolder.data).text(annunciocorrente.getAnnuncio().dataOraInizio);
		// The pattern and symbols always give two decimals with ',' and '.' as the thousands
		// separator, whatever the device locale; for example 1234.5 becomes "1.234,50".
		DecimalFormat nf = new DecimalFormat("#,###.00"); 
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("it", "IT"));    	
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		nf.setDecimalFormatSymbols(symbols);
		
		// Only an exact zero price shows "Trattativa riservata". Any other value, for example
		// 1234.5, is shown as "€ 1.234,50".
		if(annunciocorrente.getAnnuncio().prezzoAnnuncio==0.00)
			aq.id(viewHolder.importo).text("Trattativa riservata");
		else
			aq.id(viewHolder.importo).text("\u20AC "+nf.format(annunciocorrente.getAnnuncio().prezzoAnnuncio));
		aq.id(viewHolder.comune).text(annunciocorrente.getAnnuncio().comune);
		
		
		return convertView; 
	}




	/**
	 * Holds the child views of a row from layout file 'elementolistaannunci.xml'.
	 */
	static class ViewHolder {
		protected ImageView immagineannuncio;
		protected TextView titoloAnnuncio;
		protected TextView data;
		protected TextView importo;
		protected TextView comune;
		protected TextView agenzia;
		protected TextView tipologiaAnnuncio;
		
	}

}
