/*
 * Shows a list of people, one row each with full name and a picture loaded from a URL. The list
 * comes from the Globals singleton's amicizie field when the adapter is built. getView reads each
 * entry by position and fills an elemento_lista_amici row, reusing the row the list view passes in
 * when there is one.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.Globals;
import com.selnetia.palermo.ModelClasses.AmiciClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class AmiciAdapter extends BaseAdapter{

	private ArrayList<AmiciClasse> amici;
	private final Context ctx;
	
	public AmiciAdapter(Context ctx)
	{
		this.ctx=ctx;
		Globals g=Globals.getInstance();
		// Only the reference is copied, so later edits to that same list show up on the next
		// redraw, but a different list assigned to g.amicizie afterwards is not seen.
		amici=g.amicizie;
	}
	@Override
	public int getCount() {
		return amici.size();
	}

	@Override
	public Object getItem(int position) {
		return amici.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		AmiciClasse cur_obj = amici.get(position);
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (row==null)
		{
			row = inflater.inflate(R.layout.elemento_lista_amici, parent, false); 
			
		}
		
		TextView nomecognome = (TextView) row.findViewById(R.id.title);
		nomecognome.setText(cur_obj.Nome+ " " +cur_obj.Cognome);
		
		
		
		AQuery aq =new AQuery(row);
		String UrlImmagineUtente=cur_obj.UrlImmagine;
		// Memory and file caching are both on, and logogrande is shown if the picture cannot be
		// loaded.
		aq.id(R.id.icon).image(UrlImmagineUtente, true, true, 0, R.drawable.logogrande);
		
		
		
		
		
		return row;
	}

}
