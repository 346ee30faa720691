/*
 * Fills drawer-style rows from menu entries using only local resources: the title text and an icon
 * set by resource id. No image-loading library is involved, so each bind completes synchronously.
 */
package com.selnetia.palermo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.MenuClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {

    private ArrayList<MenuClasse>oggetti=new ArrayList<MenuClasse>();
    private final Activity context;
    
	public MenuListAdapter(Activity context,ArrayList<MenuClasse> oggetti) {
		super();
		this.context=context;
		this.oggetti=oggetti;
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
	    
	    @SuppressWarnings("static-access")
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	    // Each call inflates a new row; convertView is not reused.
	    View row = inflater.inflate(R.layout.drawer_list_item, parent, false);	    
	    
	    TextView descrizione = (TextView) row.findViewById(R.id.title);
        descrizione.setText(cur_obj.descrizione);
 
        ImageView icona=(ImageView)row.findViewById(R.id.icon);
	    // icona is used as a drawable resource id.
	    icona.setImageResource(cur_obj.icona);
	    
		return row;
	}

}
