/*
 * Sends a message of interest about a listing to the site's EmailAnnuncio.php and reports the
 * server's outcome code to the InteresseAnnuncio callback. The constructor builds an encoded http
 * URL with Uri.Builder and creates a progress dialog. onPreExecute shows the dialog, and
 * onPostExecute dismisses it before calling messaggioInviato with the esito value read in
 * doInBackground.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.selnetia.palermo.interfaces.InteresseAnnuncio;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviaEmailInteresseAnnuncio extends AsyncTask <Void,Integer,Void> {
	
	public InviaEmailInteresseAnnuncio (InteresseAnnuncio interesse, String email, String oggetto, String messaggio, int idAnnuncio, int idStruttura, int privato) {
		this.interesse = interesse;
		this.ctx = interesse.getContext();
		String regid = getGCMPreferences().getString("registration_id", "");
		Uri.Builder uri = new Uri.Builder();
		// appendQueryParameter percent-encodes each value, so free text in the subject and message
		// needs no manual escaping.
		uri.scheme("http").authority(this.ctx.getResources().getString(R.string.urlsitosenzaauthority))
						.appendPath("admin").appendPath("dist").appendPath("app").appendPath("EmailAnnuncio.php")
						.appendQueryParameter("email", email)
						.appendQueryParameter("oggetto", oggetto)
						.appendQueryParameter("messaggio", messaggio)
						.appendQueryParameter("idannuncio", ""+idAnnuncio)
						.appendQueryParameter("idstruttura", ""+idStruttura)
						.appendQueryParameter("regid", regid)
						.appendQueryParameter("privato", ""+privato);
		url = uri.toString();
		// The dialog is created here from the callback's context, so the task must be built on the
		// UI thread with a context able to host a dialog.
		dialog = new ProgressDialog(this.ctx);
	}
	
	@Override
  	protected void onPreExecute() {
		dialog.setMessage("Invio messaggio in corso...");
		dialog.show();
  		}
	
	protected Void doInBackground(Void... args) {
		try {
			JSONObject js = LeggiJSON.getJSONObject(url);
			esito = js.getInt("esito");
			} catch (IOException | JSONException e) { e.printStackTrace(); }
		return null;
	}
	
	protected void onPostExecute(Void a) {
		if (dialog.isShowing()) dialog.dismiss();
		// esito stays 0 when the request or the parsing fails, so in that case 0 reaches the
		// callback.
		interesse.messaggioInviato(esito);
	}
	
    private SharedPreferences getGCMPreferences() {
        return ctx.getSharedPreferences(SchermataPrincipale.class.getSimpleName(),Context.MODE_PRIVATE);
    	}

    private final ProgressDialog dialog;
	private InteresseAnnuncio interesse;
	private final String url;
	private Context ctx;
	private int esito;
}
