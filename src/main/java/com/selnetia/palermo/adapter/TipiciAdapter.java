/*
 * Fills list rows from TipiciClasse items: the Foto image plus the name and description text, all
 * set through AQuery. Each getView call inflates a fresh row and ignores convertView, so no row
 * view is reused.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.TipiciClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class TipiciAdapter extends BaseAdapter {
	ArrayList<TipiciClasse> items;
	ListFragment fragment;
	AQuery listAq;
	
	public TipiciAdapter(ListFragment context, ArrayList<TipiciClasse> objects)
	{
		this.fragment=context;
		this.items = objects;
		// Built from the fragment's activity, and getView reads that activity too, so the fragment
		// must be attached whenever rows are drawn.
		this.listAq= new AQuery (fragment.getActivity());
		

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
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		TipiciClasse cur_obj = items.get(position);
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row = inflater.inflate(R.layout.elementolistastrutture, parent,	false);
		// recycle rebinds the one shared AQuery to this row instead of creating a new instance per
		// call.
		AQuery aq=listAq.recycle(row);

    	// Cached in memory and on disk, scaled to width 100, with no fallback image, and faded in
    	// only when fetched from the network.
    	aq.id(R.id.image).image(cur_obj.Foto,true,true,100,0,null,AQuery.FADE_IN_NETWORK,0.0F);
    	aq.id(R.id.nome).text(cur_obj.Nome);
    	aq.id(R.id.descrizione).text(cur_obj.Descrizione);
     
		return row;
	}

}
