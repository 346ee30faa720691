/*
 * Downloads the image names of one listing and hands them back through the ScaricaImmagini caller.
 * The caller supplies the Context used to build the URL. doInBackground collects the "Immagine"
 * field of each entry of "immagini", and onPostExecute writes the list into the shared g.galleria
 * before calling continua.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selnetia.palermo.interfaces.ScaricaImmagini;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadImmaginiAnnuncio extends AsyncTask<Void, Integer, Void> {

    private final String url;
    private ArrayList<String> immagini;
    private final Globals g =Globals.getInstance();
    private Context ctx;
    private ScaricaImmagini scheda;

    public DownloadImmaginiAnnuncio(ScaricaImmagini scheda, int idAnnuncio) {

        this.scheda=scheda;
        this.ctx=scheda.context();
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getImmaginiAnnuncio.php?ID=" + idAnnuncio;
        Log.v("Url immagini", url);

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject json = LeggiJSON.getJSONObject(url);
            JSONArray elenco= json.getJSONArray("immagini");
            immagini=new ArrayList<>(elenco.length());

            for (int i=0; i<elenco.length();i++) {

                JSONObject o=elenco.getJSONObject(i);
                String immagine=o.getString("Immagine");

                immagini.add(immagine);

            }

        } catch (java.io.IOException | org.json.JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void v) {

        // g.galleria is shared with the location and offer image tasks, so the last task to finish
        // sets it. On failure it is set to null, or to the images parsed before the error.
        g.galleria =immagini;
        scheda.continua();

    }

}
