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
            g.menuOfferte = new ArrayList<MenuElencoAnnunciClasse>();

            for (int i=0;i<vettore.length();i++){
                JSONObject jsonno = vettore.getJSONObject(i);
                MenuElencoAnnunciClasse menu = new MenuElencoAnnunciClasse();
                menu.idsottocategoria = jsonno.getInt("IDCategoria");
                menu.numeroRecords = jsonno.getString("numero");
                menu.titolo = jsonno.getString("Categoria");
                menu.urlImmagine = jsonno.getString("icona");
                menu.isAnnuncio = jsonno.getInt("isAnnuncio");
                g.menuOfferte.add(menu);


            }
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
