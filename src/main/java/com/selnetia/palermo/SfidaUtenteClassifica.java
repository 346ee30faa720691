/*
 * Sends one challenge to a player from the weekly ranking, off the main thread. The URL is built
 * from the stored user id and the player's Regid, a progress dialog shows while the request runs,
 * and the outcome goes to ClassificaSettimanale.risultatoInvio.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.ClassificaClasse;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public final class SfidaUtenteClassifica extends AsyncTask<Void, Integer, Void> {
	private String url;
	private ProgressDialog dialog;
	private ClassificaSettimanale ctx;
	private int risultato;

	public SfidaUtenteClassifica(ClassificaSettimanale ctx, ClassificaClasse giocatore) {
		this.ctx = ctx;
		SharedPreferences prefs = ctx.getSharedPreferences("Preferenze iniziali", android.content.Context.MODE_PRIVATE);
		// Falls back to an empty string when no user id is stored, which still yields a URL, just
		// with an empty idutente.
		String idutente = prefs.getString("idutente", "");
		url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/InserisciGiocatoreInSospeso.php?idutente=" + idutente + "&regidinvitato="
				+ giocatore.Regid;
		dialog = new ProgressDialog(ctx);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Invio sfida in corso...");
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The returned JSON is discarded; all that matters is whether the call throws.
			LeggiJSON.getJSONObject(url);
			risultato = 1;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		if (dialog.isShowing())
			dialog.dismiss();
		// 1 once the request was answered with JSON, 0 after a failure, which the activity reports
		// as not sent.
		ctx.risultatoInvio(risultato);
	}
}
