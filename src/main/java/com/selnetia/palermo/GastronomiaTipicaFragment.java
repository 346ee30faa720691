/*
 * Shows a list of typical-food entries kept in the shared Globals singleton and opens a detail
 * screen for the tapped entry. onActivityCreated starts a DownloadGastronomia task bound to this
 * fragment. continua then wires the adapter and click listener to the list view. It must run after
 * onCreateView has set rootView. The adapter reads globals.Gastronomie directly on every call, and
 * the same list is saved to and restored from the instance-state bundle under the key
 * "gastronomie".
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.GastronomiaTipicaClasse;

public class GastronomiaTipicaFragment extends Fragment implements ListView.OnItemClickListener {
	/**
	 * Singleton shared with other screens; the list and the chosen entry live there rather than in
	 * this fragment.
	 */
	private final Globals globals = Globals.getInstance();
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restoring here refills the shared list after the process was recreated, before any
		// adapter reads it.
		if(savedInstanceState != null) {
			if(savedInstanceState.containsKey("gastronomie"))
				globals.Gastronomie = savedInstanceState.getParcelableArrayList("gastronomie");
		}		
		rootView = inflater.inflate(R.layout.frammentoconlistasenzacomuni, container, false);
	
		
		return rootView;
		
    }
	@Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// The position indexes the same list the adapter draws from, so row and entry match; the
		// choice travels through Globals because the Intent carries no extras.
		globals.GastronomiaScelta = globals.Gastronomie.get(position);

		Intent intent = new Intent(getActivity(), SchedaGastronomiaTipica.class);

		startActivity(intent);
		
}
	public void onActivityCreated(Bundle savedInstanceState) {
		// The download starts before the superclass call; the list is only attached later, in
		// continua.
		getGastronomieOnline();
		super.onActivityCreated(savedInstanceState);

	}
	private void getGastronomieOnline() {
		DownloadGastronomia gastronomia = new DownloadGastronomia(GastronomiaTipicaFragment.this);
		gastronomia.execute();
	}
	
	/**
	 * Needs rootView from onCreateView and a filled globals.Gastronomie, since getCount reads its
	 * size at once.
	 */
	public void continua(){
		ListView lista = (ListView) rootView.findViewById(R.id.lista);
		GastronomiaTipicaAdapter listaadapter = new GastronomiaTipicaAdapter();
		lista.setAdapter(listaadapter);
		lista.setOnItemClickListener(this);
	}
	 @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        
	    	// Saved under the same key that onCreateView checks on restore.
	    	outState.putParcelableArrayList("gastronomie", globals.Gastronomie);
	    		 
	   }
	 public void onResume(){
			super.onResume();
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.gastronomiatipica);
 
			
	 }
	 
	 /**
	  * Holds no data of its own: every method indexes the live globals.Gastronomie, so a replaced
	  * list shows up on the next redraw.
	  */
	 public class GastronomiaTipicaAdapter extends BaseAdapter {

			public int getCount() {
				return globals.Gastronomie.size();
			}

			public Object getItem(int position) {
				return globals.Gastronomie.get(position);
			}

			public long getItemId(int position) {
				// Every row reports id 0; clicks are resolved by position, not id.
				return 0;
			}

			public View getView(int position, View row, ViewGroup parent) {
				GastronomiaTipicaClasse cur_obj = globals.Gastronomie.get(position);
				
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A recycled row is reused as is, and only a missing one is inflated.
				if (row == null) {

					row = inflater.inflate(R.layout.elementolistagastronomiatipica, parent, false);
}
				AQuery aq = new AQuery(row);
				// Html.fromHtml turns the stored HTML into plain text, so tags are dropped and
				// entities such as &amp; become characters.
				String Nome = Html.fromHtml(cur_obj.Nome).toString();
				TextView nome = (TextView) row.findViewById(R.id.nome);
				nome.setText(Nome);
				
				String Descrizione = Html.fromHtml(cur_obj.Descrizione).toString();
				TextView descrizione = (TextView) row.findViewById(R.id.descrizione);
				descrizione.setText(Descrizione);
				
				// Base folder built from the site URL and site id resources, followed by the path
				// to the images; the entry's Foto file name is appended below.
				String url = getActivity().getResources().getString(R.string.urlsito)+ "/images/"+ getActivity().getResources().getString(R.string.idsito)+"/frontend/immaginieccellenze/";
				// Caches in memory and on file, uses the placeholder drawable if loading fails,
				// and fades the image in.
				aq.id(R.id.image).image(url+cur_obj.Foto, true, true, 0, R.drawable.immagine_non_disponibile, null, AQuery.FADE_IN,0.0f);
							return row;
			}

		}



}
