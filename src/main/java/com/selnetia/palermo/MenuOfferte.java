/*
 * Downloads the offers menu on a background thread and fills the shared Globals list g.menuOfferte
 * with one MenuElencoAnnunciClasse per item of the reply's "vocimenu" array. It then marks the
 * work done and has CreaMenuOfferte build the menu. onPostExecute runs afterwards on the main
 * thread and tells the splash in every outcome, because both failure types are caught inside
 * doInBackground.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.MenuElencoAnnunciClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuOfferte extends AsyncTask<Void, Void, Void>{

    ProgressDialog dialog;
    SplashOnline splash;
    SharedPreferences info;
    Globals g = Globals.getInstance();

 public MenuOfferte(SplashOnline splash){
     this.splash=splash;
     info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
 }
    @Override
    protected Void doInBackground(Void... params) {
        String url = splash.getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuOfferte.php?lingua=italiano";


        try {
            JSONObject object = LeggiJSON.getJSONObject(url);
            JSONArray vettore = object.getJSONArray("vocimenu");
            // A fresh list replaces the old one on each run; if an item fails to parse, the items
            // read before it stay in the list.
            g.menuOfferte = new ArrayList<MenuElencoAnnunciClasse>();

            for (int i=0;i<vettore.length();i++){
                JSONObject singolooggetto = vettore.getJSONObject(i);
                MenuElencoAnnunciClasse menu = new MenuElencoAnnunciClasse();
                menu.idsottocategoria = singolooggetto.getInt("IDCategoria");
                menu.numeroRecords = singolooggetto.getString("numero");
                menu.titolo = singolooggetto.getString("Categoria");
                menu.urlImmagine = singolooggetto.getString("icona");
                menu.isAnnuncio = singolooggetto.getInt("isAnnuncio");
                g.menuOfferte.add(menu);


            }
            // Set only after every item is read, and before crea runs; a failed download or parse
            // skips both.
            g.processofinito = 1;
            CreaMenuOfferte creaMenu = new CreaMenuOfferte();
            creaMenu.crea();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        splash.menuOfferteScaricato();
    }
}
