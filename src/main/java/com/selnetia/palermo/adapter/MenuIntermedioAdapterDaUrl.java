/*
 * Fills drawer-style rows with a menu entry's description and an icon that AQuery always fetches
 * from the entry's indirizzoIcona URL. There is no branch to the local icona value here.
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

public class MenuIntermedioAdapterDaUrl extends BaseAdapter {
 ArrayList<MenuClasse>oggetti=new ArrayList<MenuClasse>();
 AQuery AqList;
 Activity context;

 public MenuIntermedioAdapterDaUrl(Activity context,ArrayList<MenuClasse> oggetti) {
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
        // convertView is ignored; each call inflates a new row and wraps it in a new AQuery.
        View row = inflater.inflate(R.layout.drawer_list_item, parent, false);    
                
        AQuery aq=new AQuery(row);
        aq.id(R.id.title).text(cur_obj.descrizione);
        // The single-argument image call loads the URL asynchronously, so the row is returned
        // before the image arrives.
        aq.id(R.id.icon).image(cur_obj.indirizzoIcona);
	    
  return row;
 }

}
