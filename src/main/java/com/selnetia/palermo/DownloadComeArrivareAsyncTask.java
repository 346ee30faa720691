/*
 * Fetches the directions content, made of a photo and a text chosen by device language. It stores
 * both in the "Preferenze iniziali" preferences and publishes them through Globals.comeArrivare.
 * It runs from SplashOnline with no dialog and returns nothing to the caller; onPostExecute only
 * defers to the superclass.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.selnetia.palermo.ModelClasses.ComeArrivareClass;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadComeArrivareAsyncTask extends AsyncTask<Void, Void, Void> {
    ProgressDialog dialog;
    Globals g = Globals.getInstance();
    SplashOnline splash;
    SharedPreferences info;

    public DownloadComeArrivareAsyncTask(SplashOnline splash) {
        this.splash = splash;
        info = this.splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        JSONObject obj;
        String url = splash.getResources().getString(R.string.urlsito) + "/admin/dist/app/getComeArrivare.php";
        String lingua = Locale.getDefault().getLanguage();
        String[] lingue = splash.getResources().getStringArray(R.array.lingue);
        String testo = "";
        int check = 0;
        // The device language is used as the JSON key when it appears in the lingue array
        // resource; e.g. a listed "fr" gives the key "fr".
        for (String aLingue : lingue) {
            if (lingua.equals(aLingue)) {
                check = 1;
                testo = lingua;
            }
        }
        // Otherwise Italian maps to the "Testo" key, and any other language falls back to "en".
        if (check == 0)
            if (lingua.equals("it"))
                testo = "Testo";
            else
                testo = "en";

        try {
            obj = LeggiJSON.getJSONObject(url);
            testo = obj.getString(testo);
            SharedPreferences.Editor editor = info.edit();
            editor.putString("ComeArrivareFoto", obj.getString("Foto"));
            ComeArrivareClass comearrivare = new ComeArrivareClass();
            comearrivare.foto = obj.getString("Foto");
            editor.putString("ComeArrivareTesto", testo);
            comearrivare.testo = testo;
            // The preferences and the Globals object are written only after every key has been
            // read, so a failure leaves both as they were.
            editor.apply();
            g.comeArrivare = comearrivare;
        } catch (IOException | JSONException e) {
            Log.i("Come arrivare", "Eccezione: " + e);

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
