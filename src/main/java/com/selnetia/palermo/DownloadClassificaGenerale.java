/*
 * Downloads the overall leaderboard for the site id in the idsito string resource and gives it to
 * the ClassificaGenerale screen. onPreExecute shows a progress dialog. doInBackground fills one
 * ClassificaClasse per entry of the "classifica" array. onPostExecute dismisses the dialog and
 * calls impostaAdapter with the array.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.ClassificaClasse;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadClassificaGenerale extends AsyncTask<Void, Integer, Void> {

    private final String url;
    private final ClassificaGenerale ctx;
    private final ProgressDialog dialog;
    private ClassificaClasse[] classifica;

    public DownloadClassificaGenerale(ClassificaGenerale classificaGenerale) {
        super();
        ctx = classificaGenerale;
        // Parsing the resource to int means only its numeric form goes into the URL. A non-numeric
        // resource makes the constructor throw NumberFormatException before any dialog exists.
        int idsito = Integer.parseInt(classificaGenerale.getResources().getString(R.string.idsito));
        this.url = classificaGenerale.getResources().getString(R.string.urlsito) + "/admin/dist/app/ClassificaGenerale.php?idsito=" + idsito;

        this.dialog = new ProgressDialog(classificaGenerale);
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
            // The array is sized to the JSON entries, so slot j holds entry j. If an entry fails
            // to parse, the catch ends the loop and the remaining slots stay null.
            classifica = new ClassificaClasse[oggetti.length()];

            for (int j = 0; j < oggetti.length(); j++) {
                singolooggetto = oggetti.getJSONObject(j);
                c = new ClassificaClasse();
                c.idutente = singolooggetto.getString("ID");
                c.Nome = singolooggetto.getString("Nome");
                c.Cognome = singolooggetto.getString("Cognome");
                c.ImmagineUtente = singolooggetto.getString("ImmagineUtente");
                c.Punteggio = singolooggetto.getString("Punteggio");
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
        ctx.impostaAdapter(classifica);
    }
}
