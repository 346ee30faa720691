/*
 * Binds a list of StrutturaDBClasse records to rows showing a 1-based stop number, the plain-text
 * name, street plus civic number, postal fields and a remote image. getView reuses the row the
 * list passes back when there is one and inflates the layout only when it is null.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.R;
import com.selnetia.palermo.StrutturaDBClasse;

import java.util.ArrayList;

public class StruttureItinerarioAdapterWithImage extends BaseAdapter{ 
	
	  ArrayList<StrutturaDBClasse> items;
      Context context;
      AQuery AqList;

      public StruttureItinerarioAdapterWithImage(Context context,
                ArrayList<StrutturaDBClasse> objects) {
          items = objects;
          this.context = context;
		  AqList= new AQuery(context);
    }

	@Override
    public int getCount() {
        return items.size();
    }

	@Override
    public Object getItem(int position) {
        return items.get(position);
    }

	@Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

	@Override
    public View getView(int position, View row, ViewGroup parent) {

        StrutturaDBClasse cur_obj = items.get(position);
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old contents, which is why every field below is written again
        // on each call.
        if (row == null)
            row = inflater.inflate(
                    R.layout.elemento_componente_aggiuntivo_itinerario, parent,
                    false);
        AQuery aq = new AQuery(row);
    	TextView tappa= (TextView) row.findViewById(R.id.tappa);
		// Position is 0-based; adding 1 before joining with the empty string makes the first row
		// read 1.
		tappa.setText(position+1+"");
		
		TextView nome= (TextView) row.findViewById(R.id.nome);
		// Html.fromHtml parses any markup and toString drops the styling, so tags and entities in
		// the stored name show as plain text.
		nome.setText(Html.fromHtml(cur_obj.Nome).toString());
		
		TextView indirizzo= (TextView) row.findViewById(R.id.indirizzo);
		indirizzo.setText(Html.fromHtml(cur_obj.Indirizzo).toString()+" "+cur_obj.NumeroCivico);

		TextView cap= (TextView) row.findViewById(R.id.cap);
		cap.setText(cur_obj.Cap);

		TextView comune= (TextView) row.findViewById(R.id.comune);
		comune.setText(cur_obj.Comune);
		
     	// Loaded with memory and file caching, no target width, and logogrande as the fallback
     	// resource.
     	aq.id(R.id.image).image(cur_obj.Immagine,true,true,0,R.drawable.logogrande);

        return row;
    }
   
}
