/*
 * Loads the image names of one offer for SchedaOffertaFragmentB. The fragment provides the Context
 * for the base URL, and doInBackground reads the "Immagine" field from each entry of the
 * "immagini" array. onPostExecute stores the list in the shared g.galleria and calls continua on
 * the fragment.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadImmaginiOfferte extends AsyncTask<Void, Integer, Void> {

    private final String url;
    private ArrayList<String> immagini;
    private final Globals g =Globals.getInstance();
    private Context ctx;
    private SchedaOffertaFragmentB s;

    public DownloadImmaginiOfferte(SchedaOffertaFragmentB s, int idOfferta) {

        this.s=s;
        this.ctx=s.context();
        // The offer endpoint takes the id as a lowercase "id" parameter, unlike the listing and
        // place image endpoints.
        this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getImmaginiOfferta.php?id=" + idOfferta;

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject k = LeggiJSON.getJSONObject(url);
            JSONArray recOgg= k.getJSONArray("immagini");
            immagini=new ArrayList<>(recOgg.length());

            for (int i=0; i<recOgg.length();i++) {

                JSONObject o=recOgg.getJSONObject(i);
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

        // Overwrites any gallery left by another image task. It is null after a failed request and
        // partial after a bad entry.
        g.galleria =immagini;
        s.continua();

    }

}
