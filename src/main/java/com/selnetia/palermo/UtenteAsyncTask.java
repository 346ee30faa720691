/*
 * Background task that posts each UtenteFacebook to the URL given as the first execute argument,
 * one form POST per user. Each request carries name, surname, uid, picture, birth date, sex and
 * coordinates. The response body is read in full, but only the last posted uid is kept, in the uid
 * field. setUtenti must be called before execute, and the task returns null.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;

import com.facebook.model.GraphObject;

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

class UtenteAsyncTask extends AsyncTask<String, Void, String> {
	JSONObject location;
	String uid;
	JSONArray arr;
	JSONObject jso;
	GraphObject go;
	SchermataPrincipale activity;

	@Override
	protected void onPostExecute(String result) {

	}

	private ArrayList<UtenteFacebook> utenti;

	/**
	 * Required before execute, because doInBackground iterates this list without a null check.
	 */
	public void setUtenti(ArrayList<UtenteFacebook> utenti) {
		this.utenti = utenti;
	}

	public void setActivity(SchermataPrincipale activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// A single HttpPost is reused, and its entity is replaced for each user.
		HttpPost httppost = new HttpPost(params[0]);
		try {
			// Requests go one after another; an IOException ends the loop, so later users are not
			// sent.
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
				UrlEncodedFormEntity form = new UrlEncodedFormEntity(
						postParameters);
				httppost.setEntity(form);
				HttpResponse response = httpclient.execute(httppost);
				// Decodes the body as ISO-8859-1 through a reader buffer of 8 chars.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				// On an empty body the first readLine returns null, which StringBuilder appends as
				// the text "null".
				sb.append(reader.readLine()).append("\n");
				String line = "0";
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
				reader.close();
				String risposta = sb.toString();
				// Overwritten on every pass, so it ends with the uid of the last user whose
				// response was read.
				uid = utente.uid;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

}
