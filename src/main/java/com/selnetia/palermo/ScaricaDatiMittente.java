/*
 * Background task that fetches one user's record as JSON from DatiUtente.php, copies surname,
 * name, Regid and image URL from its "dati" object into an AmiciClasse, and hands that object to
 * MessaggioPrivato's creaFinestraDialogo on the UI thread.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.AmiciClasse;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScaricaDatiMittente extends AsyncTask<Void, Integer, Void> {

	private String url;
	private MessaggioPrivato ctx;

	private AmiciClasse amico;

	public ScaricaDatiMittente(MessaggioPrivato ctx, String idutente) {
		this.ctx = ctx;
		this.url = ctx.getResources().getString(R.string.urlsito)
				+ "/admin/dist/app/DatiUtente.php?idutente=" + idutente;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject jObj = LeggiJSON.getJSONObject(url);
			JSONObject oggettodati = jObj.getJSONObject("dati");
			amico = new AmiciClasse();
			amico.Cognome = oggettodati.getString("Cognome");
			amico.Nome = oggettodati.getString("Nome");
			amico.Regid = oggettodati.getString("Regid");
			amico.UrlImmagine = oggettodati.getString("ImmagineUtente");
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
		// After a failed fetch or parse, amico is null or only partly filled, and it is passed on
		// as is.
		ctx.creaFinestraDialogo(amico);
	}

}
