/*
 * Downloads the list of news zones and delivers it two ways: as an ArrayList stored in
 * Globals.zone, and as an array passed to the ElencoZoneNewsFragment's impostaAdapter. The URL is
 * fixed at construction, and the JSON entries are read into ZonaFeedClasse objects on the
 * background thread.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.ZonaFeedClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadElencoZoneFeed extends AsyncTask<Void, Integer, Void> {

    private final String url;
    private final Globals g = Globals.getInstance();
    private final ElencoZoneNewsFragment ctx;
    ProgressDialog dialog;
    private ZonaFeedClasse[] zone;
    private ArrayList<ZonaFeedClasse> zones;

    public DownloadElencoZoneFeed(ElencoZoneNewsFragment mElencoZoneNewsFragment) {
        super();
        ctx = mElencoZoneNewsFragment;
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getZoneFeed.php?azione=1";
    }

    @Override
    protected Void doInBackground(Void... params) {

        JSONArray zoneoggetto;
        ZonaFeedClasse zona;
        try {
            zoneoggetto = LeggiJSON.getJSONObject(url)
                    .getJSONArray("zone");

            // Both containers receive the same ZonaFeedClasse objects in the same order, so index
            // i refers to one zona in each.
            zone = new ZonaFeedClasse[zoneoggetto.length()];
            zones = new ArrayList<>(zoneoggetto.length());
            for (int i = 0; i < zoneoggetto.length(); i++) {
                zona = new ZonaFeedClasse();
                JSONObject obj = zoneoggetto.getJSONObject(i);
                zona.idzona = obj.getInt("IDZona");
                zona.titolo = obj.getString("Titolo");
                zona.immagine = obj.getString("Immagine");
                zona.logotestata = obj.getString("LogoTestata");

                zone[i] = zona;
                zones.add(zona);

            }


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        return null;


    }

    @Override
    protected void onPostExecute(Void v) {
        // Globals is updated before the adapter is set. After a failure partway, the list holds
        // only the entries parsed so far, while the array has null in the slots that follow.
        g.zone = zones;
        ctx.impostaAdapter(zone);

    }
}
