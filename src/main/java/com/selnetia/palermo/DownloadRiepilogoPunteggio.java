/*
 * Fetches a user's score log from the server on a background thread and hands it to the
 * RiepilogoPunti screen. The constructor reads the user id from the "Preferenze iniziali"
 * preferences and builds the request URL. onPreExecute shows a progress dialog, and doInBackground
 * turns the "punteggi" JSON array into LogPunteggioClasse objects. onPostExecute closes the dialog
 * and then either shows a network error toast or passes the list to impostaAdapter. The punteggi
 * field is shared between the worker and the UI callbacks, and null there means the download or
 * the parsing failed.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.LogPunteggioClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Download riepilogo punteggio.
 */
public final class DownloadRiepilogoPunteggio extends AsyncTask<Void, Integer, Void> {
    private final RiepilogoPunti ctx;
    private final String url;
    private final ProgressDialog dialog;
    private String idutente;
    private ArrayList<LogPunteggioClasse> punteggi;

    /**
     * Instanzia un nuovo Download riepilogo punteggio.
     *
     * @param ctx the ctx
     */
    public DownloadRiepilogoPunteggio(RiepilogoPunti ctx) {
        this.ctx = ctx;
        SharedPreferences prefs = ctx.getSharedPreferences(
                "Preferenze iniziali", Context.MODE_PRIVATE);
        boolean login = prefs.getBoolean("login", false);
        // The id is read only when the login flag is true; without it idutente keeps its default
        // null and is concatenated into the URL as is.
        if (login)
            idutente = prefs.getString("idutente", "");
        // parseInt throws NumberFormatException from the constructor if the idsito resource is not
        // a decimal integer. Example: idutente 42 and idsito 3 append
        // /admin/dist/app/RiepilogoPunteggio.php?idutente=42&idsito=3 to urlsito.
        int idsito = Integer.parseInt(ctx.getResources().getString(R.string.idsito));
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/RiepilogoPunteggio.php?idutente=" + idutente + "&idsito=" + idsito;
        dialog = new ProgressDialog(ctx);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Calcolo punteggio in corso");
        dialog.show();

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject oggetto = LeggiJSON.getJSONObject(url);
            JSONArray oggetti = oggetto.getJSONArray("punteggi");
            punteggi = new ArrayList<>(oggetti.length());

            for (int i = 0; i < oggetti.length(); i++) {
                JSONObject singolooggetto = oggetti.getJSONObject(i);
                LogPunteggioClasse punteggio = new LogPunteggioClasse();
                punteggio.timestamp = singolooggetto.getLong("Timestamp");
                punteggio.nomepunteggio = singolooggetto.getString("Nome");
                punteggio.punteggio = singolooggetto.getInt("Punteggio");
                punteggi.add(punteggio);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Entries parsed before the failure are dropped, so the screen gets either the
            // complete list or the error toast, never a partial list.
            punteggi = null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (punteggi == null)
            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
        else
            ctx.impostaAdapter(punteggi);

    }
}
