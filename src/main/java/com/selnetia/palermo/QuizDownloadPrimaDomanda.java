/*
 * The constructor runs on the UI thread and fixes the URL from Globals.sfidascelta and the stored
 * idutente, so later changes to either don't affect a task already built. It shows a
 * non-cancelable dialog, performs a GET through LeggiJSON, reads "iddomanda", and hands that id to
 * ctx.primaDomanda on the UI thread.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the first question still to answer in the challenge Globals.sfidascelta for the stored
 * user, then hands its id to the pending-games screen (0 when none could be read).
 */
public final class QuizDownloadPrimaDomanda extends AsyncTask<Void, Integer, Void> {
    private final ElencoPartiteInSospeso ctx;
    private final String url;
    private final ProgressDialog dialog;
    /**
     * Left at 0 when the request fails or the reply has no integer "iddomanda", so the screen
     * receives 0.
     */
    private int iddomanda;

    public QuizDownloadPrimaDomanda(ElencoPartiteInSospeso ctx) {
        this.ctx = ctx;
        SharedPreferences prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        Globals g = Globals.getInstance();
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ScaricaPrimaDomanda.php?idsfida="
                + g.sfidascelta + "&idutente=" + prefs.getString("idutente", "");
        dialog = new ProgressDialog(ctx);
        // Not cancelable, so the user cannot dismiss the dialog while the fetch is running.
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Caricamento sfida in corso, attendere prego...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject obj = LeggiJSON.getJSONObject(url);
            iddomanda = obj.getInt("iddomanda");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing())
            dialog.dismiss();
        // Called whether or not the fetch succeeded; the receiver tells the two cases apart by 0.
        ctx.primaDomanda(iddomanda);
    }
}
