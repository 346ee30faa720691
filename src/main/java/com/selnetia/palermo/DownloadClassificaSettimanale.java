/*
 * Downloads the weekly leaderboard for the idsito site and hands the entries to the
 * ClassificaSettimanale screen, with a progress dialog shown while it runs. The steps match the
 * overall leaderboard task, except that the user id comes from the "IDUser" key and each entry
 * also carries a "Regid" value.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.ClassificaClasse;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadClassificaSettimanale extends AsyncTask<Void, Integer, Void> {

    private final String url;
    private final ClassificaSettimanale ctx;
    private final ProgressDialog dialog;
    private ClassificaClasse[] classifica;

    public DownloadClassificaSettimanale(ClassificaSettimanale classificaSettimanale) {
        super();
        ctx = classificaSettimanale;
        // The site id must be a number in the resource; otherwise Integer.parseInt throws here,
        // before the task can run.
        int idsito = Integer.parseInt(classificaSettimanale.getResources().getString(R.string.idsito));
        this.url = classificaSettimanale.getResources().getString(R.string.urlsito) + "/admin/dist/app/ClassificaSettimanale.php?idsito=" + idsito;

        this.dialog = new ProgressDialog(classificaSettimanale);
    }

    //Preparare il crunch...elaborazione
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Calcolo punteggio in corso");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        JSONArray oggetti;
        JSONObject singolooggetto;
        ClassificaClasse c;
        try {
            oggetti = LeggiJSON.getJSONObject(url).getJSONArray("classifica");
            classifica = new ClassificaClasse[oggetti.length()];

            // Each listed key must be present. A missing key throws JSONException, which ends the
            // loop and leaves the slots from that entry onward null.
            for (int j = 0; j < oggetti.length(); j++) {
                singolooggetto = oggetti.getJSONObject(j);
                c = new ClassificaClasse();
                c.idutente = singolooggetto.getString("IDUser");
                c.Nome = singolooggetto.getString("Nome");
                c.Cognome = singolooggetto.getString("Cognome");
                c.ImmagineUtente = singolooggetto.getString("ImmagineUtente");
                c.Punteggio = singolooggetto.getString("Punteggio");
                c.Regid = singolooggetto.getString("Regid");

                classifica[j] = c;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

    //Quando l'async task ha finito
    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // If the request or the top-level parse failed before the array was made, impostaAdapter
        // receives null.
        ctx.impostaAdapter(classifica);
    }
}
