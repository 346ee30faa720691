/*
 * Sends a contest registration for the current user to the site's LogConcorso.php on a background
 * thread, then reports the outcome to the calling MenuConcorso screen. The constructor reads the
 * site id, server address and stored user id, and doInBackground posts them with the friends list
 * from Globals and two like flags from the preferences. The reply's "risultato" value is kept in a
 * field that onPostExecute reads on the UI thread. That method updates the preferences and calls
 * either registrazioneEffettuata or erroreRegistrazione.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class IscriviAlConcorso extends AsyncTask<Void, Integer, Void> {
	private final MenuConcorso ctx;
	private final String url;
	private final String idutente;
	private final int idsito;
	/**
	 * Set only by doInBackground from the JSON reply. It stays 0 on any network or parse failure,
	 * which sends onPostExecute down the error path.
	 */
	private int risultato;
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;
	private final Globals g = Globals.getInstance();

	public IscriviAlConcorso(MenuConcorso ctx) {
		super();
		this.ctx = ctx;
		// The idsito string resource must hold a plain integer, or parseInt throws
		// NumberFormatException while the task is being built.
		this.idsito = Integer.parseInt(ctx.getResources().getString(
				R.string.idsito));
		this.url = "https://" + ctx.getResources().getString(R.string.urlsitosenzaauthority)
				+ "/admin/dist/app/LogConcorso.php";
		this.prefs = ctx.getSharedPreferences("Preferenze iniziali",
				Context.MODE_PRIVATE);
		this.editor = prefs.edit();
		// An empty string is sent as idutente when no user id has been stored yet.
		this.idutente = prefs.getString("idutente", "");
	}

	@Override
	protected Void doInBackground(Void... params) {
		//Dichiaro i boolean
		boolean mitpplus = prefs.getBoolean("piacetpplus", false);
		boolean mibottega = prefs.getBoolean("piacebottega", false);
		int piacetpplus;
		int piacebottega;
		// The form carries strings, so each flag is sent as "1" or "0": a stored true for
		// piacetpplus becomes mipiacetpplus=1.
		if (mitpplus==true) piacetpplus=1; else piacetpplus=0;
		if (mibottega==true) piacebottega=1; else piacebottega=0;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		//L'url a cui connettersi
		HttpPost httppost = new HttpPost(this.url);
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("amici", g.amici));
		postParameters.add(new BasicNameValuePair("idutente", idutente));
		postParameters.add(new BasicNameValuePair("mipiacetpplus", piacetpplus+""));
		postParameters.add(new BasicNameValuePair("mipiacebottega", piacebottega+""));
		postParameters.add(new BasicNameValuePair("azione", "registrazione"));
		postParameters.add(new BasicNameValuePair("idsito", idsito + ""));
		
		try {
			UrlEncodedFormEntity form = new UrlEncodedFormEntity(postParameters);
			httppost.setEntity(form);
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			sb.append(reader.readLine() + "\n");
			String line = "0";
			// The first line was already appended above; this loop adds every later line and
			// restores the line break that readLine strips.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
			String risposta = sb.toString();
			JSONObject json;
			try {
				// A reply that is not a JSON object ends the task here with risultato still 0.
				json = new JSONObject(risposta);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			try {
				// getInt throws if "risultato" is missing or not numeric; that also leaves
				// risultato at 0.
				risultato = json.getInt("risultato");

			} catch (final JSONException e) {
				e.printStackTrace();
				return null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void v) {
		// Written before the result is checked, so "iscrittoconcorso" becomes true after success
		// and after failure alike.
		editor.putBoolean("iscrittoconcorso", true);
		editor.apply();
		// Any positive risultato counts as success and also sets the "concorso" flag; zero, a
		// negative value or a failed request shows the error.
		if (risultato>0){
			editor.putBoolean("concorso", true);
			editor.apply();
			ctx.registrazioneEffettuata();
		}
		else{
			ctx.erroreRegistrazione();	
		}
		
	};

}
