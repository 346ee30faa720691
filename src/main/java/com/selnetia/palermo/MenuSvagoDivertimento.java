/*
 * Downloads the sport and nightlife counts for the leisure menu, stores them as ints in the
 * "Preferenze iniziali" preferences and then creates a CreaMenuSvago for the splash. Any
 * IOException or JSONException is caught, so on failure no count is stored and no builder is made.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuSvagoDivertimento extends AsyncTask<Void, Void, Void> {

    SplashOnline splash;
    SharedPreferences info;
    ProgressDialog dialog;

    public MenuSvagoDivertimento(SplashOnline splash) {
        this.splash = splash;
        info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);

    }

    protected Void doInBackground(Void... args) {
        String url = splash.getString(R.string.urlsito) + "/admin/dist/app/MenuDivertimento.php";

        try {
            JSONObject risposta = LeggiJSON.getJSONObject(url);
            SharedPreferences.Editor editor = info.edit();
            editor.putInt("divertimentosport", risposta.getInt("sport"));
            editor.putInt("divertimentonightlife",risposta.getInt("nightlife"));
            editor.apply();
            new CreaMenuSvago(splash);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;


    }

    /**
     * Only defers to AsyncTask's own method, so finishing this task calls nothing on the splash.
     */
    protected void onPostExecute(Void r) {
        super.onPostExecute(r);
    }
}
