/*
 * Downloads the current user's recent challenges and shows them on the UltimeSfide screen. The
 * constructor takes the user id from the "Preferenze iniziali" preferences to build the request,
 * and onPreExecute shows a progress dialog. doInBackground maps every element of the "sfide" array
 * to an UltimeSfideClass holding date, time, challenge id and, for both players, score, id, name,
 * surname and picture. onPostExecute closes the dialog and passes the list to impostaAdapter.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Download ultime sfide.
 */
public final class DownloadUltimeSfide extends AsyncTask<Void, Integer, Void> {
    private final UltimeSfide ctx;
    private final String url;
    private final ProgressDialog dialog;
    private ArrayList<UltimeSfideClass> sfide;

    /**
     * Instanzia un nuovo Download ultime sfide.
     *
     * @param ctx the ctx
     */
    public DownloadUltimeSfide(UltimeSfide ctx) {
        this.ctx = ctx;
        SharedPreferences prefs = ctx.getSharedPreferences(
                "Preferenze iniziali", Context.MODE_PRIVATE);
        // A missing id gives an empty string, so the request is sent with idutente= and no value.
        String idutente = prefs.getString("idutente", "");
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/UltimeSfide.php?idutente=" + idutente;
        dialog = new ProgressDialog(ctx);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Download sfide in corso...");
        dialog.show();

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject oggetto = LeggiJSON.getJSONObject(url);
            JSONArray oggetti = oggetto.getJSONArray("sfide");
            // Created only after the "sfide" array was found, so an earlier failure leaves the
            // field null.
            sfide = new ArrayList<>(oggetti.length());

            for (int i = 0; i < oggetti.length(); i++) {
                JSONObject singolooggetto = oggetti.getJSONObject(i);
                UltimeSfideClass sfida = new UltimeSfideClass();
                sfida.data = singolooggetto.getString("data");
                sfida.ora = singolooggetto.getString("ora");
                sfida.idsfida = singolooggetto.getInt("idsfida");
                sfida.punteggio1 = singolooggetto.getInt("punteggio1");
                sfida.punteggio2 = singolooggetto.getInt("punteggio2");
                sfida.id1 = singolooggetto.getInt("id1");
                sfida.nome1 = singolooggetto.getString("nome1");
                sfida.cognome1 = singolooggetto.getString("cognome1");
                sfida.immagineutente1 = singolooggetto.getString("immagineutente1");
                sfida.id2 = singolooggetto.getInt("id2");
                sfida.nome2 = singolooggetto.getString("nome2");
                sfida.cognome2 = singolooggetto.getString("cognome2");
                sfida.immagineutente2 = singolooggetto.getString("immagineutente2");
                sfide.add(sfida);
            }
        } catch (IOException | JSONException e) {
            // The error is only logged. sfide remains null or holds the entries parsed before the
            // error, and onPostExecute passes it to impostaAdapter either way, with no error
            // message.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // The check avoids calling dismiss on a dialog that is no longer shown.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ctx.impostaAdapter(sfide);

    }
}
