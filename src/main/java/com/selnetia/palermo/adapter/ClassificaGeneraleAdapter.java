/*
 * Renders an array of ranking entries as rows, each showing a user's picture, full name and score.
 * The array passed to the constructor is read by index. Rows use the
 * elemento_lista_classifica_settimanale layout, and a row handed back by the list view is reused.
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
import com.selnetia.palermo.ClassificaGenerale;
import com.selnetia.palermo.ModelClasses.ClassificaClasse;
import com.selnetia.palermo.R;

public class ClassificaGeneraleAdapter extends BaseAdapter{

	private ClassificaClasse[] classifiche;
	private ClassificaGenerale ctx;
	private AQuery aq;
	
	
	public ClassificaGeneraleAdapter(ClassificaGenerale ctx, ClassificaClasse[] classifiche)
	{
		this.ctx=ctx;
		this.classifiche=classifiche;
	}
	@Override
    public int getCount() {
        return classifiche.length;
    }

    @Override
    public Object getItem(int position) {
        return classifiche[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (row==null)
		{
			row = inflater.inflate(R.layout.elemento_lista_classifica_settimanale, parent, false); 
			
		}
		
		// The field is replaced on every call, so it only ever points at the row currently being
		// bound.
		aq=new AQuery(row);
		ClassificaClasse cur_ob=classifiche[position];
		
		aq.id(R.id.immagine).image(cur_ob.ImmagineUtente, true, true, 0, R.drawable.logogrande);
		
		TextView nomeutente =(TextView) row.findViewById(R.id.nomeutente);
		// Name and surname are joined before decoding, so entities in either part render as
		// characters; toString then drops any styling.
		nomeutente.setText(Html.fromHtml(cur_ob.Nome+" "+cur_ob.Cognome).toString());
		
		TextView punteggio =(TextView) row.findViewById(R.id.punteggio);
		// Concatenating with an empty string yields a String, so setText never takes the score as
		// a resource id.
		punteggio.setText(cur_ob.Punteggio+"");
		
				
		return row;
	}

    
	
	
}
