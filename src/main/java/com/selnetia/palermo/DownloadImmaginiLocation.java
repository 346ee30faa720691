/*
 * Same flow as the listing image download, but for a place. It queries getImmagini.php with the
 * structure id, gathers each "Immagine" value, and leaves the list in g.galleria before calling
 * continua on the ScaricaImmagini caller.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selnetia.palermo.interfaces.ScaricaImmagini;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadImmaginiLocation extends AsyncTask<Void, Integer, Void> {

    private final String url;
    private ArrayList<String> immagini;
    private final Globals g =Globals.getInstance();
    private Context ctx;
    private ScaricaImmagini s;

    public DownloadImmaginiLocation(ScaricaImmagini s, int idStruttura) {

        this.s=s;
        this.ctx=s.context();
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getImmagini.php?ID=" + idStruttura;
        Log.v("Url immagini", url);

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject k = LeggiJSON.getJSONObject(url);
            JSONArray recOgg= k.getJSONArray("immagini");
            // Sized from the array length. An entry without "Immagine" ends the loop and keeps
            // only the earlier names.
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

        // Set even when the download failed, in which case g.galleria is null or partial; the
        // caller is always resumed through continua.
        g.galleria =immagini;
        s.continua();

    }

}
