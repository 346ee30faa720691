/*
 * Sends a comment to the server's comment endpoint as a GET query and shows a progress dialog
 * meanwhile. The URL is built in the constructor, fetched off the main thread in doInBackground,
 * and the reply decides in onPostExecute whether the calling screen closes.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class InserisciCommentoEventoAsyncTask extends AsyncTask<Void, Integer, Void> {

	private final ProgressDialog dialog;
	private final String url;
	private final InserisciCommentoEvento ctx;
	private JSONObject risposta;
	
	
	public InserisciCommentoEventoAsyncTask(String idutente, String idcommentato, int tipologiacommentato, String commento, InserisciCommentoEvento ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		
		// Encoding keeps spaces, & and = in the comment from breaking the query string.
		String commentoCodificato = Uri.encode(commento);
		this.ctx = ctx;
		// Both branches build the same URL; the offline one first parses idsito as an int, which
		// throws if the resource is not numeric.
		if(prefs.getBoolean("offline", false)){
			int idsito = Integer
					.parseInt(ctx.getResources().getString(R.string.idsito));
					this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ControllaCommenti.php?azione=inserimento&iduser="+ idutente + 
					"&idcommentato="+ idcommentato + "&tipologiacommentato=" + tipologiacommentato + "&commento="+ commentoCodificato + "&idsito="+idsito;

		}
		else{
		
			this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ControllaCommenti.php?azione=inserimento&iduser="+ idutente + 
						"&idcommentato="+ idcommentato + "&tipologiacommentato=" + tipologiacommentato + "&commento="+ commentoCodificato + "&idsito="+ctx.getResources().getString(R.string.idsito);
		}

		this.dialog = new ProgressDialog(ctx);

	}

	
	@Override
	protected void onPreExecute() {
		dialog.setMessage(ctx.getResources().getString(R.string.attendere_prego));
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// On a read or parse error risposta stays null, which onPostExecute treats as a failed
			// send.
			risposta = LeggiJSON.getJSONObject(this.url);
			
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void v) {

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The comment was not sent: the screen stays open, so that it can be sent again.
		if (risposta == null) {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
			return;
		}
		// Any parsed JSON reply counts as success; its content is not checked.
		ctx.finale();

	}
}
