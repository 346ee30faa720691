/*
 * Shows the item stored in Globals.GastronomiaScelta under a custom action bar title. onCreate
 * warns when offline but carries on, builds the image folder URL, logs the visit through LogTP and
 * calls asyncJson, which fills the name, description and photo.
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
import android.widget.TextView;

import com.androidquery.AQuery;

public class SchedaGastronomiaTipica extends ActionBarActivity {

	private Globals globals=Globals.getInstance();
	SharedPreferences prefs;
	private AQuery aq;
	String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheda_gastronomia_tipica);
		ConnessioneInternet ci = new ConnessioneInternet(this);
		if (!ci.isConnectingToInternet()) {
			ci.finestraNoIternet();
		}
		prefs = getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		// This is the folder for the photos. With urlsito U and idsito N it is
		// U/images/N/frontend/immaginieccellenze/, and asyncJson appends the Foto file name.
		url = getResources().getString(R.string.urlsito)+"/images/"+getResources().getString(R.string.idsito)+"/frontend/immaginieccellenze/";
		new LogTP(getApplicationContext(), 5, globals.GastronomiaScelta.IDGastronomia);
		
		// personalizza l'action bar
		ActionBar actionBar = getSupportActionBar();
		// The built-in title is hidden, and a custom view shows the activity title in its place.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View v = LayoutInflater.from(this).inflate(
				R.layout.titolo_action_bar, null);
		TextView titoloAction = (TextView) v.findViewById(R.id.title);
		titoloAction.setText(getTitle());
		actionBar.setCustomView(v);
				
		aq=new AQuery(this);
		asyncJson();

	}

	public void asyncJson() {
		String descrizione = Html.fromHtml(globals.GastronomiaScelta.Descrizione).toString();
		TextView Descrizione = (TextView) findViewById(R.id.Descrizione);
		Descrizione.setText(descrizione);
		TextView nome = (TextView) findViewById(R.id.gastronomiatipicanome);
		nome.setText(Html.fromHtml(globals.GastronomiaScelta.Nome).toString());
		String tb=globals.GastronomiaScelta.Foto;
		// Memory and file cache are on, with no target width and logogrande as the fallback when
		// the image cannot be loaded.
		aq.id(R.id.immagineStruttura).image(url+tb, true, true, 0, R.drawable.logogrande);
		
	}
	
	public void home(View view){
		Intent intent=new Intent(this, SchermataPrincipale.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
}
