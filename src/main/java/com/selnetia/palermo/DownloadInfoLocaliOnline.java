/*
 * Downloads the site's general information during the online splash and keeps it in Globals and
 * shared preferences. doInBackground reads the "infolocali" array and builds an InfoLocali object
 * per entry into the same field, so only the last entry survives. onPostExecute saves the app
 * version and update notes into the "Preferenze iniziali" preferences, stores the object in
 * g.infoLocali and calls infoOnlineScaricate on the splash. If no object was built, the first
 * field access fails and the catch shows a connection error instead.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.InfoLocali;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadInfoLocaliOnline extends AsyncTask<Void, Integer, Void> {
    private final SplashOnline ctx;
    private final String url;
    /**
     * Stays null when the request fails, when the array is missing or when it is empty; that null
     * is what leads to the error path in onPostExecute.
     */
    private InfoLocali InfoLocali;
    private final SharedPreferences prefs;
    private final Globals g;


    public DownloadInfoLocaliOnline(SplashOnline c) {

        g=Globals.getInstance();
        prefs = c.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        ctx=c;
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ScaricaInfoLocali.php";

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject risposta=LeggiJSON.getJSONObject(url);
            JSONArray elenco=risposta.getJSONArray("infolocali");

            for (int i=0; i<elenco.length();i++) {

                JSONObject Oggetto=elenco.getJSONObject(i);
                // Each entry replaces the previous object, so with three entries only the third
                // reaches g.infoLocali.
                InfoLocali=new InfoLocali();

                InfoLocali.id=Oggetto.getInt("IDSito");
                InfoLocali.Url=Oggetto.getString("URL");
                InfoLocali.Descrizione=Oggetto.getString("Descrizione");
                InfoLocali.Concessionario=Oggetto.getString("Concessionario");
                InfoLocali.PartitaIva=Oggetto.getString("PartitaIVA");
                InfoLocali.Testata=Oggetto.getString("Testata");
                InfoLocali.Indirizzo=Oggetto.getString("Indirizzo");
                InfoLocali.Cap=Oggetto.getString("CAP");
                InfoLocali.Comune=Oggetto.getString("Comune");
                InfoLocali.Provincia=Oggetto.getString("Provincia");
                InfoLocali.Telefono=Oggetto.getString("Telefono");
                InfoLocali.Fax=Oggetto.getString("Fax");
                InfoLocali.Email=Oggetto.getString("Email");
                InfoLocali.Banca=Oggetto.getString("Banca");
                InfoLocali.Agenzia=Oggetto.getString("Agenzia");
                InfoLocali.Iban=Oggetto.getString("IBAN");
                InfoLocali.PayPal=Oggetto.getString("PayPal");
                InfoLocali.Latitudine=Oggetto.getDouble("Latitudine");
                InfoLocali.Longitudine=Oggetto.getDouble("Longitudine");
                InfoLocali.versioneApp=Oggetto.getInt("VersioneApp");
                InfoLocali.novitaAggiornamentoApp=Oggetto.getString("NovitaAggiornamentoApp");

            }

        } catch (IOException e) {

            Log.i("DownloadCategorieProfessionistiAsynctask", "Eccezione: " + e);

        } catch (JSONException e) {

            Log.i("DownloadCategorieProfessionistiAsynctask", "Eccezione: "+e);

        }

        return null;

    }

    @Override
    protected void onPostExecute(Void v) {

        try {
            SharedPreferences.Editor editSP = prefs.edit();
            // InfoLocali is dereferenced first, so a null object throws here before anything is
            // written to the preferences, to Globals or to the splash.
            editSP.putInt("versioneapp", InfoLocali.versioneApp);
            editSP.putString("novita", InfoLocali.novitaAggiornamentoApp);
            editSP.apply();

            // If an entry failed midway, this is the partly filled object, with the fields after
            // the failing one not set by this task, and no error is shown.
            g.infoLocali = InfoLocali;

            // The splash continues only after the info is in Globals, which
            // DownloadInfoRegolamento later reads for its base URL.
            ctx.infoOnlineScaricate();
        } catch (NullPointerException e) {
            Toast toast = Toast.makeText(ctx, "Errore, non è stato possibile connettersi al server. Riprovare più tardi", Toast.LENGTH_LONG);
            toast.show();
            // the chain stops here, so a return to the splash starts it again
            ctx.scaricamentoInCorso = false;
        }

    }

}
