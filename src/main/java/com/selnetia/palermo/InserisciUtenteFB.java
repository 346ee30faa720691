/*
 * Registers a Facebook-derived user on the site and passes the resulting user id back to the
 * caller. The constructor only captures the callback, the user data and the push registration id.
 * doInBackground builds the inserisciutentefb.php GET URL from the user's fields, re-encodes it
 * through URI, fetches the JSON reply and keeps its idutente. onPostExecute then hands that id to
 * operazioniFinali on the UI thread.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class InserisciUtenteFB extends AsyncTask<Void,Integer,Void> {
	
	public InserisciUtenteFB(OperazioniPostAccesso ctx, UtenteFacebook utente, Context context) {
		this.ctx = ctx;
		this.utente = utente;
		this.context = context.getApplicationContext();
		
		// Empty string when no push registration id has been stored yet.
		regId = getGCMPreferences(context).getString("registration_id", "");
	}
	
	protected Void doInBackground(Void... args) {
		String uid = utente.uid;
		String nome = utente.nome;
		String cognome = utente.cognome;
		String datadinascita =utente.dataNascita;
		String sesso = utente.sesso;
		String immagine = utente.immagine;
		String latitudine = utente.latitudine;
		String longitudine = utente.longitudine;
		String email = utente.email;
		String idsito = ctx.getContext().getResources().getString(R.string.idsito);
		String url = ctx.getContext().getResources().getString(R.string.urlsito) + 
				 "/admin/dist/app/inserisciutentefb.php?nome=" + nome + 
				 "&cognome=" + cognome + 
				 "&uid=" + uid + 
				 "&birthday_date=" + datadinascita + 
				 "&sex=" + sesso + 
				 "&pic_big=" + immagine + 
				 "&latitudefb=" + latitudine + 
				 "&longitudefb=" + longitudine +
				 "&regid=" + regId + 
				 "&idsito=" + idsito + 
				 "&email=" + email;
		
		try {
			urlCodificato = new URL(url);
			// Splitting the raw URL and rebuilding it with the multi-argument URI constructor
			// percent-encodes characters, such as spaces in names, that the string concatenation
			// left as they were. If this step fails, urlCodificato keeps the unencoded URL or
			// stays null.
			URI uri = new URI(urlCodificato.getProtocol(), urlCodificato.getUserInfo(), urlCodificato.getHost(), urlCodificato.getPort(), urlCodificato.getPath(), urlCodificato.getQuery(), urlCodificato.getRef());
			urlCodificato = uri.toURL(); 
            } catch (MalformedURLException | URISyntaxException e){ e.printStackTrace(); }
		
		try {
			JSONObject risposta = LeggiJSON.getJSONObject(urlCodificato);
			idutente = risposta.getString("idutente");
			} catch (IOException | JSONException e) { Log.i("InserisciUtenteFB", "Eccezione: "+e);}
		return null;
		
	}

	protected void onPostExecute(Void a) {
		ctx.operazioniFinali(idutente);
	}

	private SharedPreferences getGCMPreferences(Context context) {
	    return context.getSharedPreferences(SchermataPrincipale.class.getSimpleName(),
	            Context.MODE_PRIVATE);
	}

	private URL urlCodificato;
	private final OperazioniPostAccesso ctx;
	private final UtenteFacebook utente;
	private String idutente;
	Context context;
	String regId;
}
