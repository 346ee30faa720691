/*
 * Downloads five counts for the territory menu, stores them as ints in the "Preferenze iniziali"
 * preferences, then calls menuTerritorioScaricato on the splash from the main thread. Download and
 * parse failures are both caught inside doInBackground, so the splash is told in every case.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuTerritorio extends AsyncTask<Void, Void, Void>{

    SplashOnline splash;
    SharedPreferences info;
    ProgressDialog dialog;

    public MenuTerritorio(SplashOnline splash){
        this.splash=splash;
        info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);

    }

    protected Void doInBackground(Void... arg0) {
        String menuterritorio = splash.getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuTerritorio.php";

        try {
            JSONObject risposta = LeggiJSON.getJSONObject(menuterritorio);
            SharedPreferences.Editor editor = info.edit();
            // All counts go through one editor; a missing key throws before apply, so either all
            // five are stored or none.
            editor.putInt("territoriocomearrivare", risposta.getInt("comearrivare"));
            editor.putInt("territoriodavedere", risposta.getInt("davedere"));
            editor.putInt("territorioitinerari", risposta.getInt("itinerari"));
            editor.putInt("territorioeccellenze", risposta.getInt("eccellenze"));
            editor.putInt("territorioartigianato", risposta.getInt("artigianato"));
            editor.apply();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Runs even after a failure, with the previous counts still in the preferences.
     */
    protected void onPostExecute(Void r) {
        super.onPostExecute(r);
        splash.menuTerritorioScaricato();
    }
}
