/*
 * Fills drawer-style rows with a menu entry's description and icon. The icon comes from a URL when
 * the entry has one, and otherwise from its local icona value, so one adapter serves entries of
 * both kinds.
 */
package com.selnetia.palermo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.MenuClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class MenuIntermedioAdapter extends BaseAdapter {
	/**
	 * This initial empty list is replaced by the constructor argument, so the count and items
	 * follow the caller's list.
	 */
	ArrayList<MenuClasse>oggetti=new ArrayList<MenuClasse>();
	AQuery AqList;
	Activity context;
	
	public MenuIntermedioAdapter(Activity context,ArrayList<MenuClasse> oggetti) {
		super();
		this.context=context;
		this.oggetti=oggetti;
		AqList=new AQuery(context);
	}

	@Override
	public int getCount() {
		return oggetti.size();
	}

	@Override
	public Object getItem(int position) {
		return oggetti.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        MenuClasse cur_obj=oggetti.get(position);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and a new AQuery wraps it.
        View row = inflater.inflate(R.layout.drawer_list_item, parent, false);    
                
        AQuery aq=new AQuery(row);

            aq.id(R.id.title).text(cur_obj.descrizione);
            // Only a null address selects the local icon; any non-null address goes to the URL
            // loader.
            if (cur_obj.indirizzoIcona != null)
                aq.id(R.id.icon).image(cur_obj.indirizzoIcona);
            else
                aq.id(R.id.icon).image(cur_obj.icona);



	    
		return row;
	}

}
