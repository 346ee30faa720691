/*
 * Background task that checks GCM support on the device, reads the GCM registration id once and
 * posts it with each UtenteFacebook to the URL given as the first execute argument. The form
 * fields match UtenteAsyncTask's plus regid. Responses are read and then dropped, and the task
 * returns null. setContext and setUtenti must both be called before execute.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.model.GraphObject;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class UtenteFruitoreAsyncTask extends AsyncTask<String, Void, String> {

	Context context;
	JSONObject location;
	JSONArray arr;
	JSONObject jso;
	GraphObject go;
	private ArrayList<UtenteFacebook> utenti;

	
	public void setContext(Context context){
		this.context=context;
	}
	public void setUtenti(ArrayList<UtenteFacebook> utenti) {
		this.utenti = utenti;
	}

	@Override
	protected String doInBackground(String... params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(params[0]);

		// These GCMRegistrar checks run outside the try, so anything they throw is not caught by
		// this method.
		GCMRegistrar.checkDevice(context);
		
		// Make sure the manifest was properly set
		GCMRegistrar.checkManifest(context);
		
		// Fetched once, so every user in the batch is posted with the same registration id.
		String regId = GCMRegistrar.getRegistrationId(context);
		// Logs a fixed message only; the id itself is not written to the log.
		Log.v("Regid", "registration id obtained");


		try {
			// Requests are sent in order on one reused HttpPost; an IOException stops the loop and
			// skips the remaining users.
			for (int i = 0; i < utenti.size(); i++) {
				UtenteFacebook utente = utenti.get(i);
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("nome", utente.nome));
				postParameters.add(new BasicNameValuePair("cognome",
						utente.cognome));
				postParameters.add(new BasicNameValuePair("uid", utente.uid));
				postParameters.add(new BasicNameValuePair("pic_big",
						utente.immagine));
				postParameters.add(new BasicNameValuePair("birthday_date",
						utente.dataNascita));
				postParameters.add(new BasicNameValuePair("sex", utente.sesso));
				postParameters.add(new BasicNameValuePair("latitudefb",
						utente.latitudine));
				postParameters.add(new BasicNameValuePair("longitudefb",
						utente.longitudine));
				postParameters.add(new BasicNameValuePair("regid",
						regId));
				UrlEncodedFormEntity form = new UrlEncodedFormEntity(
						postParameters);
				httppost.setEntity(form);
				HttpResponse response = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				// An empty body yields a null first line, appended as the text "null".
				sb.append(reader.readLine()).append("\n");
				String line = "0";
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
				reader.close();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Empty, so the null result from doInBackground is not used here.
	 */
	@Override
	protected void onPostExecute(final String result) {

	}
}
