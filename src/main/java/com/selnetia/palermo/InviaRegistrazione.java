/*
 * Registers a new account on the site and, on success, hands the new user id to the
 * RitornaRisultato callback. The constructor builds an https URL for RegistraUtente.php carrying
 * the personal data, the push id, location ids from Globals and the currently stored user id. The
 * password goes separately into a form-encoded body. doInBackground sends both through LeggiJSON
 * and reads url.ID from the reply, and onPostExecute either shows a network error or calls
 * postRegistrazione.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.interfaces.RitornaRisultato;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviaRegistrazione extends AsyncTask<Void,Integer,Void> {
	
	public InviaRegistrazione (String nome, String cognome, String email, String password, String sesso, long datanascita, RitornaRisultato info, String indirizzo, String numeroCivico, String cittaestera) {
		this.info = info;
		this.ctx = info.getContext();
		// Empty string when no push registration id has been stored.
		String regid = getGCMPreferences().getString("registration_id", "");
		
		Uri.Builder uri = new Uri.Builder();
		Globals globals = Globals.getInstance();
		// The region, province, town and country ids are read from Globals at construction time,
		// so they must be set before this task is created.
		uri.scheme("https").authority(this.ctx.getResources().getString(R.string.urlsitosenzaauthority))
						.appendPath("admin").appendPath("dist").appendPath("app").appendPath("RegistraUtente.php")
						.appendQueryParameter("nome", nome)
						.appendQueryParameter("cognome", cognome)
						.appendQueryParameter("email", email)
						.appendQueryParameter("sesso", sesso)
						.appendQueryParameter("datanascita", ""+datanascita)
						.appendQueryParameter("regid", regid)
						.appendQueryParameter("idregione", ""+globals.idRegioneRegistrazione)
						.appendQueryParameter("idprovincia", ""+globals.idProvinciaRegistrazione)
						.appendQueryParameter("idcomune", ""+globals.idComuneRegistrazione)
						.appendQueryParameter("indirizzo", indirizzo)
						.appendQueryParameter("numerocivico", numeroCivico)
						.appendQueryParameter("cittaestera", cittaestera)
						.appendQueryParameter("idnazione", ""+globals.idNazioneRegistrazione)
						.appendQueryParameter("idutente", this.ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).getString("idutente", "0"));
		url = uri.toString();
		// Builds a one-pair query string that stays out of the URL; for example, password "a b&c"
		// becomes password=a%20b%26c.
		corpo = new Uri.Builder().appendQueryParameter("password", password).build().getEncodedQuery();
		dialog = new ProgressDialog(this.ctx);
	}
	
	@Override
  	protected void onPreExecute() {
		dialog.setMessage("Registrazione in corso...");
		dialog.show();
  		}
	
	protected Void doInBackground(Void... args) {

		try {
			JSONObject js = LeggiJSON.getJSONObject(url, corpo);
			// The reply must hold a nested object named url whose ID field is the new user id. Any
			// other shape throws, and idutente stays null.
			js = js.getJSONObject("url");
			idutente = js.getString("ID");
			} catch (IOException | JSONException e) { e.printStackTrace(); }
		
		return null;
	}
	
	protected void onPostExecute(Void a) {
		if (dialog.isShowing()) dialog.dismiss();
		// A failed request has no id: the form stays open and the failure is shown.
		if (idutente == null) Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_LONG).show();
		else info.postRegistrazione(idutente);
	}
	
    private SharedPreferences getGCMPreferences() {
        return ctx.getSharedPreferences(SchermataPrincipale.class.getSimpleName(),Context.MODE_PRIVATE);
    	}

    private final ProgressDialog dialog;
	private String idutente;
	private RitornaRisultato info;
	private final Context ctx;
	private final String url;
	private final String corpo;
}
