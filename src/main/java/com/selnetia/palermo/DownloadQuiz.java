/*
 * Downloads one quiz question for the selected challenge and hands it to the Quiz screen. The
 * request carries the question id, the user id from shared preferences and the challenge id from
 * Globals.sfidascelta. onPreExecute shows a progress dialog and doInBackground fills a QuizClasse
 * from the "quiz" object. onPostExecute then closes the dialog and either calls impostaAdapter or
 * shows a network-error toast.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.QuizClasse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadQuiz extends AsyncTask<Void, Integer, Void> {
    /**
     * Created up front so doInBackground only fills its fields; it is set to null on failure,
     * which onPostExecute uses as the error signal.
     */
    private QuizClasse quiz = new QuizClasse();
    private final Quiz ctx;
    private final String url;
    private final ProgressDialog dialog;

    public DownloadQuiz(Quiz ctx, int iddomanda) {
        this.ctx = ctx;
        SharedPreferences prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        Globals g = Globals.getInstance();
        // g.sfidascelta is read once, here, so changing it after construction does not affect this
        // request.
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ScaricaQuiz.php?iddomanda="
                + iddomanda + "&idutente=" + prefs.getString("idutente", "") + "&idsfida=" + g.sfidascelta;
        dialog = new ProgressDialog(ctx);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Download domanda in corso...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject oggetti = LeggiJSON.getJSONObject(url);
            JSONObject singolooggetto = oggetti.getJSONObject("quiz");
            quiz.Domanda = singolooggetto.getString("Domanda");
            quiz.r0 = singolooggetto.getString("R0");
            quiz.r1 = singolooggetto.getString("R1");
            quiz.r2 = singolooggetto.getString("R2");
            quiz.r3 = singolooggetto.getString("R3");
            quiz.r4 = singolooggetto.getString("R4");
            quiz.corretta = singolooggetto.getInt("Corretta");
            quiz.UrlImmagine = singolooggetto.getString("UrlImmagine");
            quiz.audio = singolooggetto.getString("Audio");
            quiz.difficolta = singolooggetto.getInt("Difficolta");
            quiz.secondi = singolooggetto.getInt("Secondi");
            quiz.id = singolooggetto.getInt("IDQuiz");
            // isNull is true both for a missing key and for a JSON null, so either case scores 0
            // instead of throwing.
            if (singolooggetto.isNull("punteggio")) quiz.punteggio = 0;
            else quiz.punteggio = singolooggetto.getInt("punteggio");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Discards the partly filled question so it is never shown.
            quiz = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing())
            dialog.dismiss();
        if (quiz == null)
            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
        else
            ctx.impostaAdapter(quiz);
    }
}
