/*
 * Downloads three counts for the professionals menu, stores them as ints in the "info" preferences
 * and then creates a CreaMenuProfessionisti for the splash. The splash is told in onPostExecute
 * whether or not the download worked, because both failures are caught inside doInBackground.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuProfessionisti extends AsyncTask<Void, Void, Void>{

    SplashOnline splash;
    SharedPreferences info;
    ProgressDialog dialog;
    Globals g = Globals.getInstance();

    public MenuProfessionisti(SplashOnline splash){
        this.splash=splash;
       info = splash.getSharedPreferences("info", Context.MODE_PRIVATE);

    }

    protected Void doInBackground(Void... arg0){
        String url = splash.getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuProfessionistiNuovo.php";

        try {
            JSONObject risposta = LeggiJSON.getJSONObject(url);
            SharedPreferences.Editor editor = info.edit();
            // getInt also accepts numeric strings; a missing key throws before apply, so none of
            // the three counts is stored.
            editor.putInt("professionistiprofessioni", risposta.getInt("professioni"));
            editor.putInt("professionistiarti", risposta.getInt("arti"));
            editor.putInt("professionistimestieri", risposta.getInt("mestieri"));
            editor.apply();
            // Created after apply, whose in-memory update is immediate, so the new counts are
            // already visible.
            CreaMenuProfessionisti creaMenu = new CreaMenuProfessionisti(splash);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    protected void onPostExecute(Void r){
        super.onPostExecute(r);
        splash.menuProfessionistiScaricato();
    }

}
