/*
 * Downloads the comments of one event in the background and turns each JSON entry into a
 * CommentoClasse. Only after the whole array parses does the task store the list in
 * globals.Commenti and record its size. It then hands that count to the fragment's
 * visualizzaCommenti on the UI thread. If the download or parsing fails, the count stays 0 and
 * globals.Commenti keeps its earlier list, so the fragment sees the same value as for an event
 * with no comments.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.CommentoClasse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ControllaCommentiEvento extends AsyncTask<Void, Integer, Void> {
    private Globals globals = Globals.getInstance();
    private ArrayList<CommentoClasse> commenti;
    private String url;
    /**
     * Stays 0 unless the full comment array is parsed.
     */
    private int numerocommenti;
    private SchedaEventoFragmentA ctx;

    public ControllaCommentiEvento(String idevento, SchedaEventoFragmentA ctx) {
        ctx.getActivity().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);

        this.ctx = ctx;

        String idsito=ctx.getResources().getString(R.string.idsito);

        // The event id and the site id from resources are placed into the query string without
        // encoding.
        this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ControllaCommenti.php?idcommentato=" + idevento + "&tipologiacommentato=2&idsito=" + idsito;
        this.commenti = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject obj = LeggiJSON.getJSONObject(this.url);
            JSONArray Commenti = obj.getJSONArray("commenti");
            for (int i = 0; i < Commenti.length(); i++) {
                CommentoClasse commento = new CommentoClasse();
                JSONObject singolocommento = Commenti.getJSONObject(i);
                commento.Nome = singolocommento.getString("Nome");
                commento.Cognome = singolocommento.getString("Cognome");
                commento.Commento = singolocommento.getString("Commento");
                // The insertion time is read as a long.
                commento.Timestamp = singolocommento.getLong("TimestampInserimento");
                this.commenti.add(commento);
            }
            // Set only after the loop ends: if any entry fails to parse, the partly filled list is
            // never published and the count stays 0.
            this.numerocommenti=this.commenti.size();
            globals.Commenti=this.commenti;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {

        // Runs on the UI thread. It receives 0 both for an empty result and after a failure.
        ctx.visualizzaCommenti(this.numerocommenti);

    }



}
