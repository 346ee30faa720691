/*
 * Calls InserisciGiocatoreInSospeso.php for the current user with idinvitato=0, then calls
 * continua on the QuizMenu screen. The response is ignored, and continua runs whether or not the
 * request succeeded.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class InvitoCasuale extends AsyncTask<Void,Integer,Void> {
	
	public InvitoCasuale (QuizMenu ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		// Empty when no user id is stored, which sends idutente= with no value.
		String idutente = prefs.getString("idutente", "");
		this.ctx = ctx;
		url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/InserisciGiocatoreInSospeso.php?idutente=" + idutente + "&idinvitato=0";
		}
	
	protected Void doInBackground(Void... args) { 
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try { httpclient.execute(httpget);
		} catch (IOException e) { e.printStackTrace(); }
		
		return null;
	}
	
	protected void onPostExecute(Void a) {
		ctx.continua();
	}
	private final QuizMenu ctx;
	private final String url;
}
