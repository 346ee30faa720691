/*
 * Shows a points history. onCreate sets up the custom action bar title and starts
 * DownloadRiepilogoPunteggio with this activity. impostaAdapter takes a list of score entries,
 * adds up their punteggio values for a header line, and binds the list through LogPunteggiAdapter.
 */
package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.LogPunteggioClasse;
import com.selnetia.palermo.adapter.LogPunteggiAdapter;

import java.util.ArrayList;

public class RiepilogoPunti extends ActionBarActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riepilogo_punti);	
		
		//Barra
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.titolo_action_bar, null);
		TextView titolo = (TextView) v.findViewById(R.id.title);
		titolo.setText(getTitle());
		actionBar.setCustomView(v);	
		
		DownloadRiepilogoPunteggio riepilogo = new DownloadRiepilogoPunteggio(this);
		riepilogo.execute();
	}
	
	/**
	 * The total starts at 0, so an empty list shows "Punti acquisiti: 0". Example: entries worth
	 * 10, 5 and -3 give 12.
	 */
	public void impostaAdapter(ArrayList<LogPunteggioClasse> punteggi){
		int puntitotali = 0;
		for(int i=0; i<punteggi.size(); i++){
			puntitotali = puntitotali + punteggi.get(i).punteggio;
		}
		ListView listapunteggi = (ListView)findViewById(R.id.listariepilogo);
		LogPunteggiAdapter adapter = new LogPunteggiAdapter(this, punteggi);
		View header = getLayoutInflater().inflate(R.layout.intestazione_lista_riepilogo_punti, null);
		TextView intestazione = (TextView)header.findViewById(R.id.titolo);
		intestazione.setText("Punti acquisiti: " +puntitotali);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		listapunteggi.addHeaderView(header);
		listapunteggi.setAdapter(adapter);
	}
}
