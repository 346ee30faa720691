/*
 * Shows the result of a challenge. onCreate starts ScaricaPunteggi with this activity. continua
 * takes a score summary and two arrays of per-question details. It fills the first list under a
 * header with player 1's photo, name and total. If the second player has finished, it also shows
 * the verdict and the second list; if not, it shows the waiting panel and hides the second list.
 * onStop finishes the activity.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.ClasseRiepilogoPunteggio;
import com.selnetia.palermo.ModelClasses.DettaglioPunteggioClasse;

public class RisultatoSfida extends Activity{
	
	TextView mRiepilogo;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risultato_sfida);
				
		mRiepilogo = (TextView)findViewById(R.id.riepilogo);
		
		ScaricaPunteggi scarica = new ScaricaPunteggi(this);
		scarica.execute();
	}	
	
	
	/**
	 * The waiting panel is hidden first and shown again only in the not-finished branch. Only a
	 * strictly higher first score wins: 30 to 20 shows "Hai vinto!!!", while a 20 to 20 tie shows
	 * "Hai perso!!!".
	 */
	public void continua(ClasseRiepilogoPunteggio riepilogo, DettaglioPunteggioClasse[] dettagli, DettaglioPunteggioClasse[] dettagli2){
		int punteggio1 = riepilogo.punteggio1;
		int punteggio2 = riepilogo.punteggio2;	
		ScrollView contenitoreattesa = (ScrollView) findViewById(R.id.avversariononfinito);
		contenitoreattesa.setVisibility(View.GONE);
		ListView lista1 = (ListView)findViewById(R.id.lista1);
		AdapterListaPunteggi adapter = new AdapterListaPunteggi(this, dettagli);
		View header = getLayoutInflater().inflate(R.layout.intestazione_punteggi, null);
		AQuery aq = new AQuery(header);
		// AQuery loads the photo URL with memory and file caching and no target width, and shows
		// R.drawable.logogrande if the load fails.
		aq.id(R.id.iconautente).image(riepilogo.immagineutenteid1,true,true,0,R.drawable.logogrande);
		TextView nome = (TextView)header.findViewById(R.id.nome);
		nome.setText(riepilogo.nomeid1 +" "+ riepilogo.cognomeid1);
		TextView puntitotali = (TextView)header.findViewById(R.id.puntitotali);
		puntitotali.setText("Tot. "+ riepilogo.punteggio1);
		lista1.addHeaderView(header);
		lista1.setAdapter(adapter);
		ListView lista2 = (ListView)findViewById(R.id.lista2);
		// idfinito2 equal to 1 marks the second player as finished; any other value takes the
		// waiting branch.
		if(riepilogo.idfinito2 == 1){
			if(punteggio1 > punteggio2){
				mRiepilogo.setText("Hai vinto!!!");
			}else{
				mRiepilogo.setText("Hai perso!!!");
			}
			lista2.setVisibility(View.VISIBLE);
			AdapterListaPunteggi adapter2 = new AdapterListaPunteggi(this, dettagli2);
			View header2 = getLayoutInflater().inflate(R.layout.intestazione_punteggi, null);
			AQuery aq2 = new AQuery(header2);
			aq2.id(R.id.iconautente).image(riepilogo.immagineutenteid2,true,true,0,R.drawable.logogrande);
			TextView nome2 = (TextView)header2.findViewById(R.id.nome);
			nome2.setText(riepilogo.nomeid2 +" "+ riepilogo.cognomeid2);
			TextView puntitotali2 = (TextView)header2.findViewById(R.id.puntitotali);
			puntitotali2.setText("Tot. "+ riepilogo.punteggio2);
			lista2.addHeaderView(header2);
			lista2.setAdapter(adapter2);
		}else{
			contenitoreattesa.setVisibility(View.VISIBLE);
			lista2.setVisibility(View.GONE);
		}	
	}
	
	
	/**
	 * Adapter over one player's per-question details, holding the activity for its inflater and
	 * resources; every item id is 0.
	 */
	class AdapterListaPunteggi extends BaseAdapter{		
		RisultatoSfida ctx;
		DettaglioPunteggioClasse[] dettagli;
		
		AdapterListaPunteggi(RisultatoSfida ctx, DettaglioPunteggioClasse[] dettagli){
			this.ctx = ctx;
			this.dettagli = dettagli;			
		}
		
		@Override
		public int getCount() {
			return dettagli.length;
		}

		@Override
		public Object getItem(int position) {
			return dettagli[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DettaglioPunteggioClasse cur_obj = dettagli[position];
			LayoutInflater inflater= (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView==null)
			{
				convertView = inflater.inflate(R.layout.elemento_lista_punteggi_sfida, parent, false);
			}			
			TextView numerodomanda = (TextView)convertView.findViewById(R.id.numerodomanda);			
			String[] domande = ctx.getResources().getStringArray(R.array.domande);			
			// numerodomanda is 1-based, so question 1 shows R.array.domande[0]. A value outside 1
			// to the array's length throws.
			int numero = cur_obj.numerodomanda -1;
			numerodomanda.setText(domande[numero]);
			ImageView corretta = (ImageView)convertView.findViewById(R.id.corretta);
			// Only 1 counts as correct; every other value shows the "no" icon.
			if(cur_obj.corretta == 1){
				corretta.setImageResource(R.drawable.ok);
			}else{
				corretta.setImageResource(R.drawable.no);
			}
			TextView punti = (TextView)convertView.findViewById(R.id.punti);
			// Prefixing "" turns the int into text, because setText(int) would treat the number as
			// a string resource id.
			punti.setText(""+ cur_obj.punti);			
			return convertView;
		}		
	}
	
	@Override
	protected void onStop() {
		finish();
		super.onStop();
	}
}
