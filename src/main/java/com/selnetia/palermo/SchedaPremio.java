/*
 * Shows the prize held in g.PremioScelto, with its image, name, code and description, and lets the
 * user request it. The button runs InserisciPremio, which sends an HTTP GET with the stored user
 * id and the prize id while a progress dialog shows. On a 200 answer it records the chosen prize
 * in the "Preferenze iniziali" preferences and finishes with RESULT_OK through operazioniFinali.
 * Otherwise it shows a toast and the screen stays open.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SchedaPremio extends Activity{
	AQuery aq;
	Globals g=Globals.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheda_premio);
		aq=new AQuery(this);
		// AQuery load with memory and file cache on, no target width, and logogrande as the
		// fallback image.
		aq.id(R.id.immaginepremio).image(g.PremioScelto.UrlImmagine,true,true, 0, R.drawable.logogrande);
		TextView nomepremio=(TextView)findViewById(R.id.NomePremio);
		nomepremio.setText(g.PremioScelto.Nome);
		
		TextView codicepremio=(TextView)findViewById(R.id.codicepremio);
		codicepremio.setText(g.PremioScelto.CodicePremio);
		
		TextView descrizionepremio=(TextView)findViewById(R.id.descrizione);
		descrizionepremio.setText(g.PremioScelto.Descrizione);
		
		Button scegli=(Button)findViewById(R.id.sceglipremio);
		scegli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Each tap builds and starts a new request task.
				InserisciPremio inserisci=new InserisciPremio(SchedaPremio.this);
				inserisci.execute();
			}
		});
		
	}
	public void operazioniFinali(){
		setResult(RESULT_OK);
		finish();
 	}
	
	 public final class InserisciPremio extends AsyncTask<Void, Integer, Void>
	 { 
		private SchedaPremio ctx;
		private SharedPreferences prefs;
		private String idutente,idpremio;
		private Globals g=Globals.getInstance();
		private SharedPreferences.Editor editor;
		private String url;		 
		private ProgressDialog dialog;
		/**
		 * Stays false when the request throws, so a network error is handled like a non-200
		 * answer.
		 */
		private boolean inviato;
		
		 public InserisciPremio(SchedaPremio ctx) { 
			this.ctx=ctx;
			// The user id comes from the same preferences file that is written after a successful
			// request.
			prefs = ctx.getSharedPreferences("Preferenze iniziali", MODE_PRIVATE);
			idutente=prefs.getString("idutente", "");
			idpremio=g.PremioScelto.IDPremio;
			editor = prefs.edit();
			String baseurl = ctx.getResources().getString(R.string.urlsito)+"/admin/dist/app/InserisciPremioScelto.php?"; 
			url=baseurl + "idutente=" + idutente +"&idpremio="+idpremio;
			// Created here, on the UI thread where the click handler builds the task, so
			// onPreExecute can show it.
			dialog = new ProgressDialog(ctx);
		} 
		 @Override

		 protected void onPreExecute()
		 {
			 
			 dialog.setMessage("Inserimento richiesta premio in corso");

			 dialog.show();

		 }
		 @Override
		 protected Void doInBackground(Void... params)
		 {

					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(url);
					try {
						// The response body is not read; only a 200 answer counts as sent.
						inviato = httpclient.execute(httpget).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

            return null;

	 }

	@Override

	 protected void onPostExecute(Void x)

     {
		 
		 // The dialog can already be gone, for example closed with Back, so it is dismissed only
		 // while it shows.
		 if (dialog.isShowing()) {

    		 dialog.dismiss();

    		}
		 
			
			
			// A failed request stores nothing and keeps the screen open.
			if (!inviato) {
				Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
				return;
			}
			// Sets sceltapremio to false and stores the chosen prize's image URL and name; apply
			// writes them in the background.
			editor.putBoolean("sceltapremio",false);
			editor.putString("urlpremioscelto", g.PremioScelto.UrlImmagine);
			editor.putString("nomepremioscelto", g.PremioScelto.Nome);
			editor.apply();
		 // Closes the screen with RESULT_OK once the prize was sent.
		 ctx.operazioniFinali();
	 }
	
 }

}
