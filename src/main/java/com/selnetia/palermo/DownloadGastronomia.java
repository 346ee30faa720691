/*
 * Fetches the typical-food entries near the user's stored position and publishes them through the
 * Globals singleton. doInBackground turns each object of the "eccellenze" array into a
 * GastronomiaTipicaClasse. onPostExecute stores the list in g.Gastronomie before calling continua
 * on the fragment.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.selnetia.palermo.ModelClasses.GastronomiaTipicaClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadGastronomia extends AsyncTask<Void, Integer, Void> {

    private final GastronomiaTipicaFragment ctx;
    private final String url;
    private ArrayList<GastronomiaTipicaClasse> gastronomie;
    private final Globals g;

    public DownloadGastronomia(GastronomiaTipicaFragment ctx) {

        g=Globals.getInstance();
        this.ctx = ctx;
        // Latitude and longitude are copied into the query when the task is constructed, so values
        // set in Globals afterwards are not used by this task.
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getGastronomia.php?latitudine="+ g.miaLatitudine+"&longitudine="+g.miaLongitudine;

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject k=LeggiJSON.getJSONObject(url);
            JSONArray Strutture=k.getJSONArray("eccellenze");
            gastronomie=new ArrayList<>(Strutture.length());

            for (int i=0; i<Strutture.length();i++) {

                JSONObject Oggetto=Strutture.getJSONObject(i);
                GastronomiaTipicaClasse Gas=new GastronomiaTipicaClasse();

                Gas.IDGastronomia=Oggetto.getInt("IDEccellenza");
                // Html.fromHtml turns markup and entities in the name and description into plain
                // text; Foto and Tipologia are kept as sent.
                Gas.Nome=Html.fromHtml(Oggetto.getString("Nome")).toString();
                Gas.Descrizione=Html.fromHtml(Oggetto.getString("Descrizione")).toString();
                Gas.Foto=Oggetto.getString("Foto");
                Gas.IDTipologia=Oggetto.getInt("IDTipologia");
                Gas.Tipologia=Oggetto.getString("Tipologia");

                gastronomie.add(Gas);

            }

        } catch (IOException e) {

            Log.i("DownloadGastronomia", "Eccezione: " + e);

        } catch (JSONException e) {

            Log.i("DownloadGastronomia", "Eccezione: "+e);

        }

        return null;

    }

    @Override
    protected void onPostExecute(Void v) {

        // Assigned even after a failure. g.Gastronomie becomes null when the request or the array
        // lookup failed, or a partial list when an entry failed midway, and continua is called in
        // every case.
        g.Gastronomie=gastronomie;
        ctx.continua();

    }


}
