/*
 * Lists the places of the itinerary held in Globals.ItinerarioScelto under a header with its title
 * and description. onCreate sets a custom action bar and starts DownloadComponentiItinerario.
 * scaricatoOnline hands globals.strutture to impostaAdapter, which builds the header, sets the
 * adapter and installs the item click handler. A tapped row becomes globals.locationscelta and
 * opens SchedaLocation.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.adapter.StruttureItinerarioAdapterWithImage;

import java.util.ArrayList;

public class SchedaItinerario extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	ListView ls;
	Globals globals = Globals.getInstance();
	String url;

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scheda_itinerario);
		prefs = getSharedPreferences("Preferenze iniziqli", Context.MODE_PRIVATE);

		// personalizza l'action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View v = LayoutInflater.from(this).inflate(
				R.layout.titolo_action_bar, null);
		TextView titoloAction = (TextView) v.findViewById(R.id.title);
		titoloAction.setText(getTitle());
		actionBar.setCustomView(v);

		// scarico le strutture dell'itinerario

		ScaricaListView();

	}

	/**
	 * Forwards to scaricaOnline, which starts the download with this activity.
	 */
	public void ScaricaListView() {

		scaricaOnline();

	}

	private void scaricaOnline() {
		DownloadComponentiItinerario componenti=new DownloadComponentiItinerario(this);
		componenti.execute();

	}

	public void scaricatoOnline() {
		// Uses the list already stored in globals.strutture, so that field must be filled before
		// this runs.
		impostaAdapter(globals.strutture);

	}


	public void impostaAdapter(ArrayList<StrutturaDBClasse> strutts) {
		
		// Both fields now point to the same list object, and the click handler reads positions
		// from strutturefiltrate.
		globals.strutture = strutts;
		globals.strutturefiltrate = strutts;

		View header = getLayoutInflater().inflate(R.layout.itinerary_header, null);
		TextView titolo = (TextView) header.findViewById(R.id.titolo);
		String Titolo = Html.fromHtml(globals.ItinerarioScelto.titolo).toString();
		titolo.setText(Titolo);
		
		TextView descrizione  = (TextView) header.findViewById(R.id.descrizione);
		String Descrizione = Html.fromHtml(globals.ItinerarioScelto.descrizione).toString();
		// The description passes through fromHtml twice. Escaped markup like "&lt;b&gt;" first
		// becomes "<b>" and is then stripped.
		descrizione.setText(Html.fromHtml(Descrizione).toString());
		
		ls = (ListView) findViewById(R.id.list);
		// The header is added before setAdapter, because older Android versions reject
		// addHeaderView once an adapter is set.
		ls.addHeaderView(header);
		ls.setAdapter(new StruttureItinerarioAdapterWithImage(this, strutts));

		itemClick();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		

	}

	public void itemClick() {

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// la posizione 0 è l'header
				if (pos != 0) {
					// Rows are shifted by one for the header, so tapping position 1 selects index
					// 0, the first place.
					globals.locationscelta = globals.strutturefiltrate.get(pos - 1);
	
					Intent intent = new Intent(SchedaItinerario.this,
							SchedaLocation.class);
					startActivity(intent);
				}

			}
		});
	}



}
