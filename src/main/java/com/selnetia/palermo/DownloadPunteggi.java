/*
 * Downloads the scoring rules, stores them in Globals.punteggi, and then lets MenuConcorso
 * continue. No progress dialog is shown. doInBackground reads the "punteggi" array into
 * PunteggioClasse objects. onPostExecute, on the UI thread, either publishes the list and calls
 * continuaActivity or shows a network-error toast.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.PunteggioClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPunteggi extends AsyncTask<Void, Void, Void> {
    private final Globals g = Globals.getInstance();
    private final MenuConcorso ctx;
    private final String url;
    private ArrayList<PunteggioClasse> punti;

    public DownloadPunteggi(MenuConcorso context) {
        ctx = context;
        // The base address comes from g.infoLocali.Url rather than from a string resource, so that
        // field must be filled before this task is constructed.
        url = g.infoLocali.Url + "/admin/dist/app/ScaricaPunteggi.php";
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONArray oggetti;
            JSONObject struttura = LeggiJSON.getJSONObject(url);
            oggetti = struttura.getJSONArray("punteggi");
            punti = new ArrayList<>(oggetti.length());
            for (int i = 0; i < oggetti.length(); i++) {
                PunteggioClasse punteggio = new PunteggioClasse();
                JSONObject singolooggetto = oggetti.getJSONObject(i);
                punteggio.IDPunteggio = singolooggetto.getInt("IDPunteggio");
                punteggio.Nome = singolooggetto.getString("Nome");
                punteggio.Descrizione = singolooggetto.getString("Descrizione");
                punteggio.PaginaFB = singolooggetto.getString("PaginaFB");
                int UnaTantum = singolooggetto.getInt("UnaTantum");
                // Any positive value counts as true: 1 gives true, while 0 or -1 give false.
                punteggio.UnaTantum = UnaTantum > 0;
                // Both timestamps are stored as received, with no conversion to milliseconds.
                punteggio.TimestampAttivazione = singolooggetto.getLong("TimestampAttivazione");
                punteggio.TimestampScadenza = singolooggetto.getLong("TimestampScadenza");
                punteggio.Punteggio = singolooggetto.getInt("Punteggio");
                punti.add(punteggio);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            punti = null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (punti == null) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
        } else {
            // On failure g.punteggi keeps its previous value and continuaActivity is not called.
            g.punteggi = punti;
            ctx.continuaActivity();
        }
        super.onPostExecute(result);
    }

}
