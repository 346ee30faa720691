/*
 * Downloads the two-player result of one challenge on a background thread and hands it to a
 * RisultatoSfida screen. The constructor builds the summary URL from the site base, the challenge
 * id and the stored user id. doInBackground fetches that summary first, then uses its first player
 * id to build two detail URLs, one per player, so the summary must be parsed before either detail
 * request. The progress dialog shown in onPreExecute also decides delivery: onPostExecute calls
 * continua only while that dialog is still up.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.ClasseRiepilogoPunteggio;
import com.selnetia.palermo.ModelClasses.DettaglioPunteggioClasse;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScaricaPunteggi extends AsyncTask<Void, Integer, Void> {
	/**
	 * The owning screen; it supplies the intent extras, preferences, resources and the continua
	 * callback that receives the results.
	 */
	private RisultatoSfida ctx; 
	private ClasseRiepilogoPunteggio riepilogo;
	private ProgressDialog dialog;
	private String baseurl, urlriepilogo;
	private int idsfidascelta;
	/**
	 * One entry per scored question, in the order the server lists them: dettagli comes from the
	 * dettaglio1 request and dettagli2 from dettaglio2. Each stays null if its request, or any
	 * earlier one, fails.
	 */
	DettaglioPunteggioClasse[] dettagli, dettagli2;
	SharedPreferences prefs;
	
	public ScaricaPunteggi (RisultatoSfida ctx) {
		this.ctx = ctx;
		Globals g = Globals.getInstance();
		// A result push names its challenge in the extras; otherwise it is the one in Globals.
		this.idsfidascelta = ctx.getIntent().getIntExtra("idsfida", g.sfidascelta);
		prefs = this.ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		String idutente = prefs.getString("idutente", "");
		this.baseurl = this.ctx.getResources().getString(R.string.urlsito);
		this.urlriepilogo = this.ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getPunteggio.php?"
				+ "idsfida=" + this.idsfidascelta + "&idutente=" + idutente + "&azione=riepilogo&punteggio=0";
		this.dialog = new ProgressDialog(this.ctx);
	} 
	@Override
	protected void onPreExecute() {
    	this.dialog.setMessage("Download risultati in corso...");
    	this.dialog.show();
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject oggetto = LeggiJSON.getJSONObject(this.urlriepilogo);
			JSONObject singolooggetto = oggetto.getJSONObject("riepilogo");
			riepilogo = new ClasseRiepilogoPunteggio();
			// A JSON null score is stored as 0, because getInt would throw on it and abort the
			// whole download.
			if (singolooggetto.isNull("punteggio1")) {
				this.riepilogo.punteggio1 = 0;
			} else {
			this.riepilogo.punteggio1 = singolooggetto.getInt("punteggio1");
			}
			if (singolooggetto.isNull("punteggio2")) {
				this.riepilogo.punteggio2 = 0;
			} else {
				this.riepilogo.punteggio2 = singolooggetto.getInt("punteggio2");
			}
			// The remaining summary fields are required: a missing key throws JSONException, which
			// skips both detail requests.
			this.riepilogo.nomeid1 = singolooggetto.getString("nomeid1");
			this.riepilogo.cognomeid1 = singolooggetto.getString("cognomeid1");
			this.riepilogo.immagineutenteid1 = singolooggetto.getString("immagineutenteid1");
			this.riepilogo.id1 = singolooggetto.getInt("id1");
			this.riepilogo.idfinito1 = singolooggetto.getInt("finito1");
			this.riepilogo.nomeid2 = singolooggetto.getString("nomeid2");
			this.riepilogo.cognomeid2 = singolooggetto.getString("cognomeid2");
			this.riepilogo.immagineutenteid2 = singolooggetto.getString("immagineutenteid2");
			this.riepilogo.id2 = singolooggetto.getInt("id2");
			this.riepilogo.idfinito2 = singolooggetto.getInt("finito2");
			
			
			//carico ora i dettagli del primo giocatore
			String urldettagli1 = this.baseurl + "/admin/dist/app/getPunteggio.php?"
    				+ "idsfida=" + this.idsfidascelta + "&idutente=" + this.riepilogo.id1 + "&azione=dettaglio1";
			JSONObject oggettopunteggi1 = LeggiJSON.getJSONObject(urldettagli1);
    		JSONArray punteggi = oggettopunteggi1.getJSONArray("punteggi");
    		// Sized from the server list, so an empty "punteggi" array gives a zero-length array
    		// rather than null.
    		this.dettagli = new DettaglioPunteggioClasse[punteggi.length()];
    		for (int i = 0; i < punteggi.length(); i++) {
    			DettaglioPunteggioClasse dettaglio = new DettaglioPunteggioClasse();
    			JSONObject oggettosingolo = punteggi.getJSONObject(i);
    			dettaglio.numerodomanda = oggettosingolo.getInt("NumeroDomanda");
    			dettaglio.corretta = oggettosingolo.getInt("Corretta");
    			dettaglio.punti = oggettosingolo.getInt("Punti");
    			this.dettagli[i] = dettaglio;
    		}
    		
    		//carico ora i dettagli del secondo giocatore
    		String urldettagli2 = this.baseurl + "/admin/dist/app/getPunteggio.php?"
    				+ "idsfida=" + this.idsfidascelta + "&idutente=" + this.riepilogo.id1 + "&azione=dettaglio2";
			JSONObject oggettopunteggi2 = LeggiJSON.getJSONObject(urldettagli2);
    		JSONArray punteggi2 = oggettopunteggi2.getJSONArray("punteggi");
    		this.dettagli2 = new DettaglioPunteggioClasse[punteggi2.length()];
    		for (int i = 0; i < punteggi2.length(); i++) {
    			DettaglioPunteggioClasse dettaglio = new DettaglioPunteggioClasse();
    			JSONObject oggettosingolo = punteggi2.getJSONObject(i);
    			dettaglio.numerodomanda = oggettosingolo.getInt("NumeroDomanda");
    			dettaglio.corretta = oggettosingolo.getInt("Corretta");
    			dettaglio.punti = oggettosingolo.getInt("Punti");
    			this.dettagli2[i] = dettaglio;
    		}
						
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Reached both on success and after any caught failure. Fields filled before a failure
		// keep their values, the rest stay null, and onPostExecute still passes them to continua.
		return null;
	}

	@Override
	protected void onPostExecute(Void nulla) {
		// If the dialog is no longer showing, continua is skipped and the downloaded data is
		// discarded.
		if (this.dialog.isShowing()) {
    		this.dialog.dismiss();
    		this.ctx.continua(this.riepilogo, this.dettagli, this.dettagli2);
    	}
	}

}
