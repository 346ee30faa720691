package com.selnetia.palermo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.QuizClasse;

import java.util.ArrayList;

/**
 * Plays the challenge Globals.sfidascelta: shows one question at a time (DownloadQuiz), times the
 * answer, sends it (InviaRispostaQuiz) and goes on with the question the server names next. When
 * the server names none (0) the challenge is over and its result is shown (RisultatoSfida).
 */
public class Quiz extends Activity {

	private QuizClasse quiz;
	/** Index (0..4, as in R0..R4) of the answer shown in each row. */
	private final ArrayList<Integer> indici = new ArrayList<Integer>();
	private long inizio;
	private boolean risposto;
	private int ultimacorretta;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		int iddomanda = getIntent().getIntExtra("iddomanda", 0);
		if (iddomanda > 0) {
			new DownloadQuiz(this, iddomanda).execute();
		} else {
			Toast.makeText(this, "Errore, non è stato possibile caricare la sfida", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void impostaAdapter(QuizClasse q) {
		quiz = q;
		risposto = false;
		((TextView) findViewById(R.id.domanda)).setText(q.Domanda);
		new AQuery(this).id(R.id.immaginequiz).image(q.UrlImmagine, true, true, 0, R.drawable.logogrande);
		String[] tutte = new String[] {q.r0, q.r1, q.r2, q.r3, q.r4};
		ArrayList<String> risposte = new ArrayList<String>();
		indici.clear();
		for (int i = 0; i < tutte.length; i++) {
			if (tutte[i] != null && tutte[i].length() > 0) {
				risposte.add(tutte[i]);
				indici.add(i);
			}
		}
		ListView lista = (ListView) findViewById(R.id.risposte);
		lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, risposte));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rispondi(indici.get(position));
			}
		});
		final TextView tempo = (TextView) findViewById(R.id.tempo);
		tempo.setText("Tempo: " + q.secondi + " s");
		inizio = SystemClock.elapsedRealtime();
		if (timer != null) timer.cancel();
		timer = new CountDownTimer(q.secondi * 1000L, 1000) {
			@Override
			public void onTick(long rimasti) {
				tempo.setText("Tempo: " + (rimasti / 1000) + " s");
			}

			@Override
			public void onFinish() {
				tempo.setText("Tempo scaduto");
				rispondi(-1); // nessuna risposta: sbagliata
			}
		};
		timer.start();
	}

	/** Sends the chosen answer (-1 when the time ran out) once per question. */
	void rispondi(int scelta) {
		if (risposto || quiz == null) return;
		risposto = true;
		if (timer != null) timer.cancel();
		ultimacorretta = scelta == quiz.corretta ? 1 : 0;
		long trascorsi = (SystemClock.elapsedRealtime() - inizio) / 1000;
		new InviaRispostaQuiz(this, quiz, ultimacorretta, trascorsi).execute();
	}

	/** Called with the next question's id after an answer was sent; 0 ends the challenge. */
	public void rispostaGiusta(int iddomanda) {
		Toast.makeText(this, ultimacorretta == 1 ? "Risposta esatta!" : "Risposta sbagliata", Toast.LENGTH_SHORT).show();
		if (iddomanda > 0) {
			new DownloadQuiz(this, iddomanda).execute();
		} else {
			startActivity(new Intent(this, RisultatoSfida.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
}
