/*
 * Builds rows for a menu list in which each entry has a remote icon, a title and a record count.
 * Every bind inflates a fresh row and re-points one shared AQuery at it with recycle before
 * setting the views.
 */
package com.selnetia.palermo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.MenuElencoClasse;
import com.selnetia.palermo.R;

import java.util.ArrayList;

public class MenuElencoAdapter extends BaseAdapter{
    ArrayList<MenuElencoClasse> objects;
    Activity context;
    AQuery listAq;

    public MenuElencoAdapter(Activity context,ArrayList<MenuElencoClasse> objects) {
        super();
		this.context=context;
        this.objects=objects;
        listAq=new AQuery(this.context);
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
        // Every row reports id 0.
        return 0;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuElencoClasse cur_obj = objects.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.elementomenuelenco, parent,false);

        AQuery aq=listAq.recycle(row);
        // The icon is cached in memory and on file, requested at a target width of 100 with
        // fallback id 0, and fades in once loaded.
        aq.id(R.id.iconImage).image(cur_obj.urlImmagine,true,true,100,0,null,AQuery.FADE_IN,0.0F);
        aq.id(R.id.descrizione).text(cur_obj.titolo);
        aq.id(R.id.numerorecords).text(cur_obj.numeroRecords);
       
        return row;
    }

}
