/*
 * Posts a reply to a private message through the same messaggioprivato.php endpoint used for new
 * messages and reports the server's success flag to the MessaggioPrivato screen. The constructor
 * URI-encodes the title and body and fixes the URL. doInBackground sends the six fields as a
 * form-encoded POST, collects the reply line by line, parses it as JSON and stores success.
 * onPostExecute passes that value to risultatoInvio on the UI thread.
 */
package com.selnetia.palermo;

import android.net.Uri;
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

public final class InviaRispostaMessaggio extends AsyncTask<Void, Integer, Void> {
	public InviaRispostaMessaggio(MessaggioPrivato ctx, String titolomessaggio, String messaggio, String idutente, String destinatario, String cognomedestinatario, String nomedestinatario) {
		this.ctx = ctx;
		// Encoded here and again by the form entity, so the title and body are double-encoded
		// while the ids and names are encoded once.
		titolo = Uri.encode(titolomessaggio);
		this.messaggio = Uri.encode(messaggio);
		this.idutente = idutente;
		this.destinatario = destinatario;
		this.cognomedestinatario = cognomedestinatario;
		this.nomedestinatario = nomedestinatario;
		url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/messaggioprivato.php";
		}
	
	protected Void doInBackground(Void... args) {
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("mittente", idutente));
		postParameters.add(new BasicNameValuePair("titolomessaggio", titolo));
		postParameters.add(new BasicNameValuePair("messaggio", messaggio));
		postParameters.add(new BasicNameValuePair("cognomedestinatario", cognomedestinatario));
		postParameters.add(new BasicNameValuePair("nomedestinatario", nomedestinatario));
		postParameters.add(new BasicNameValuePair("destinatario", destinatario));
		try {
			  UrlEncodedFormEntity form = new UrlEncodedFormEntity(postParameters);
			  httppost.setEntity(form);
			  HttpResponse response = httpclient.execute(httppost);
			  
			  // An empty reply makes the first readLine return null, which is appended as the text
			  // "null" and then fails JSON parsing.
			  BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"), 8);
			  StringBuilder sb = new StringBuilder();
			  sb.append(reader.readLine() + "\n");
			  String line;
			  while ((line = reader.readLine()) != null)
			  {
			    sb.append(line + "\n");
			  	} reader.close();
			  String result = sb.toString();
			  
			  JSONObject obj;
			  try {
				obj = new JSONObject(result);
				// Stays 0 if any step fails, so 0 is what risultatoInvio receives in that case.
				successo = obj.getInt("success");
				} catch (JSONException e) { e.printStackTrace(); }
			  
			} catch(IOException e) { e.printStackTrace(); }
		return null;
		
		}
	
	protected void onPostExecute(Void a) {
		ctx.risultatoInvio(successo);
		}
	
	private final String titolo;
	private final String messaggio;
	private final String idutente;
	private final String destinatario;
	private final MessaggioPrivato ctx;
	private final String url;
	private final String nomedestinatario;
	private final String cognomedestinatario;
	private int successo;
	}
