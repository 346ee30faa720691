/*
 * Fetches the current user's pending matches and hands them to the ElencoPartiteInSospeso screen.
 * The constructor reads the user id from shared preferences to build the request and creates a
 * progress dialog. onPreExecute shows the dialog and doInBackground parses the "partite" array
 * into PartiteInSospesoClass objects. onPostExecute then dismisses the dialog and either passes
 * the list to impostaAdapter or shows a network-error toast.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.PartiteInSospesoClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadPartiteInSospeso extends AsyncTask<Void, Integer, Void> {
    private final ElencoPartiteInSospeso ctx;
    private final String url;
    private final ProgressDialog dialog;
    private ArrayList<PartiteInSospesoClass> partite;

    public DownloadPartiteInSospeso(ElencoPartiteInSospeso ctx) {
        this.ctx = ctx;
        SharedPreferences prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        // A missing idutente gives an empty string, so the request is sent with an empty id
        // parameter.
        String idutente = prefs.getString("idutente", "");
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ElencoPartiteInSospeso.php?idutente=" + idutente;
        dialog = new ProgressDialog(ctx);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Creazione elenco partite in sospeso in corso...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONArray oggetti = LeggiJSON.getJSONObject(url).getJSONArray("partite");
            // An empty array yields an empty list, which still reaches impostaAdapter rather than
            // the error toast.
            partite = new ArrayList<>(oggetti.length());
            for (int i = 0; i < oggetti.length(); i++) {
                JSONObject singolooggetto = oggetti.getJSONObject(i);
                PartiteInSospesoClass partita = new PartiteInSospesoClass();
                // Any missing or mistyped key throws JSONException and discards the whole list,
                // not just this entry.
                partita.avversario = singolooggetto.getInt("avversario");
                partita.idamico = singolooggetto.getInt("idamico");
                partita.idsfida = singolooggetto.getInt("idsfida");
                partita.idutente = singolooggetto.getInt("idutente");
                partita.status = singolooggetto.getInt("status");
                partita.timestamp = singolooggetto.getLong("timestamp");
                partita.cognomeamico = singolooggetto.getString("cognomeamico");
                partita.nomeamico = singolooggetto.getString("nomeamico");
                partita.immagineamico = singolooggetto.getString("immagineamico");
                partita.data = singolooggetto.getString("data");
                partita.ora = singolooggetto.getString("ora");
                partita.ID = singolooggetto.getInt("ID");
                partite.add(partita);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            partite = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Checked before dismissing, so a dialog that is already closed is left alone.
        if (dialog.isShowing())
            dialog.dismiss();

        if (partite == null)
            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
        else
            ctx.impostaAdapter(partite);
    }

}
