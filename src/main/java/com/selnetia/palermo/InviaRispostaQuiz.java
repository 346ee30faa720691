/*
 * Reports one quiz answer for the selected challenge to LogSfida.php and passes the question id
 * the server returns to the Quiz screen. The constructor reads the user id from preferences and
 * the challenge from Globals into a GET URL. doInBackground reads iddomanda from the JSON reply,
 * and onPostExecute calls rispostaGiusta with it.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.QuizClasse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviaRispostaQuiz extends AsyncTask<Void,Integer,Void> {
	
	public InviaRispostaQuiz (Quiz ctx, QuizClasse quiz, int corretta, long seconditrascorsi) {
	SharedPreferences prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
	String idutente = prefs.getString("idutente", "");
	this.ctx = ctx;
	Globals globals = Globals.getInstance();
	// globals.sfidascelta is read here, so the challenge must be chosen before the task is built.
	url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/LogSfida.php?idutente=" + idutente +
						   									 "&idsfida=" + globals.sfidascelta +
						   									 "&corretta=" + corretta +
						   									 "&iddomanda=" + quiz.id +
						   									 "&tempotrascorso=" + seconditrascorsi;
	}
	
	protected Void doInBackground(Void... args) {

		try {
			JSONObject obj = LeggiJSON.getJSONObject(url);
			// Stays 0 on a network or JSON failure, and 0 is then passed to rispostaGiusta.
			iddomanda = obj.getInt("iddomanda");
			} catch (IOException | JSONException e) { e.printStackTrace(); }
		
		return null;
	}
	
	protected void onPostExecute(Void a) {
		ctx.rispostaGiusta(iddomanda);
		}
	
	private final String url;
	private final Quiz ctx;
	private int iddomanda;
}
