/*
 * Downloads the list of municipalities while SplashOnline is showing and stores it in
 * Globals.comuniOnline. It then calls menuTerritorioScaricato to let the splash continue. The
 * background step fills an array sized from the "comuni" JSON array, and the main-thread step
 * copies it into an ArrayList.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;
import android.util.Log;

import com.selnetia.palermo.ModelClasses.ComuniDBClasse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadComuniDBAsyncTask extends
        AsyncTask<Void, Integer, Void> {

    private final String url;
    private final Globals g = Globals.getInstance();
    private final SplashOnline splashOnline;
    private ComuniDBClasse[] comuni;


    public DownloadComuniDBAsyncTask(SplashOnline splashOnline) {
        super();
        this.splashOnline = splashOnline;
        url = splashOnline.getResources().getString(R.string.urlsito) + "/admin/dist/app/ScaricaComuni.php";
    }

    @Override
    protected Void doInBackground(Void... params) {

        JSONArray elenco;
        ComuniDBClasse Comune;
        JSONObject Oggetto;

        try {
            elenco = LeggiJSON.getJSONObject(url)
                    .getJSONArray("comuni");
            // The array length matches the JSON entries, and entry i goes to slot i.
            comuni = new ComuniDBClasse[elenco.length()];

            for (int i = 0; i < elenco.length(); i++) {
                Oggetto = elenco.getJSONObject(i);
                Comune = new ComuniDBClasse();

                Comune.IDComune = Oggetto.getInt("IDComune");
                Comune.Comune = Oggetto.getString("Comune");
                Comune.Abitanti = Oggetto.getInt("Abitanti");
                Comune.IDCap = Oggetto.getInt("IDCap");
                comuni[i] = Comune;
                publishProgress(i);
            }
        } catch (IOException | JSONException e) {
            Log.i("DownloadComuniAsynctask", "Eccezione: " + e);

        }
        return null;
    }


    @Override
    protected void onPostExecute(Void v) {
        ArrayList<ComuniDBClasse> listacomuni = new ArrayList<>();
        // comuni resta null se il download non è riuscito
        if (comuni != null)
            Collections.addAll(listacomuni, comuni);
        // An empty list, not null, is stored after a failed request, so callers can iterate it. A
        // parse failure partway keeps the array, so the list gets null items for the entries not
        // reached.
        g.comuniOnline = listacomuni;
        splashOnline.menuTerritorioScaricato();

    }
}
