/*
 * Fills a detail screen for the item stored in Globals.ArtigianatoScelto with its description
 * (HTML removed), its name and its photo. onCreate warns when offline, logs the visit through
 * LogTP and then calls asyncJson, which reads only the globals already filled and loads the photo
 * by URL.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;

public class SchedaArtigianato extends Activity{

	private Globals globals = Globals.getInstance();
	AQuery aq;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheda_gastronomia_tipica);
		
		
		ConnessioneInternet ci = new ConnessioneInternet(this);
		// The offline check only opens the dialog, and the screen is still filled from the globals
		// afterwards.
		if (!ci.isConnectingToInternet()) {
			ci.finestraNoIternet();
		}
		
		new LogTP(getApplicationContext(), 6, globals.ArtigianatoScelto.IDArtigianato);
		
		aq = new AQuery(this);
		setTitle(R.string.artigianato);
		asyncJson();

	}

	public void asyncJson() {
		String Descrizione = Html.fromHtml(globals.ArtigianatoScelto.Descrizione).toString();
		TextView descrizione = (TextView) findViewById(R.id.Descrizione);
		descrizione.setText(Descrizione);
		TextView nome = (TextView) findViewById(R.id.gastronomiatipicanome);
		nome.setText(globals.ArtigianatoScelto.Nome);
		String tb = globals.ArtigianatoScelto.Foto;
		// The photo is cached in memory and on disk, with no target width, no fallback or preset
		// image and no animation, and it keeps its aspect ratio.
		aq.id(R.id.immagineStruttura).image(tb, true, true, 0, 0, null, 0, AQuery.RATIO_PRESERVE);
	}

	public void home(View view) {
		Intent intent = new Intent(this, SchermataPrincipale.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
