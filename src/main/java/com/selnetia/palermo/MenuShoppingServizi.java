/*
 * Loads the shopping and services menu into the shared Globals list g.menuShopping on a background
 * thread, then calls CreaMenuShopping().crea(). onPostExecute tells the splash on the main thread
 * in every outcome. Entries go straight into the shared list as they are made: the fixed "Tutti"
 * item first, then one per item of the reply's "vocimenu" array.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.MenuElencoClasse;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuShoppingServizi extends AsyncTask<Void, Void, Void> {

    SplashOnline splash;
    SharedPreferences info;
    ProgressDialog dialog;
    Globals g = Globals.getInstance();

    public MenuShoppingServizi(SplashOnline splash) {

        this.splash = splash;
        info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);

    }

    protected Void doInBackground(Void... arg0) {
        String url = splash.getResources().getString(R.string.urlsito) + "/admin/dist/app/NuovoMenuShoppingServizi.php";

        MenuElencoClasse menuprimo = new MenuElencoClasse();
        menuprimo.idsottocategoria = 0;
        menuprimo.numeroRecords =  "1";
        menuprimo.titolo = "Tutti";
        menuprimo.urlImmagine = splash.getResources().getString(R.string.urlsito)+"/images/12/iconecategorie/ic_6.png";
        // Added before the download, so it is in the list even when the request or the parsing
        // fails.
        g.menuShopping.add(menuprimo);
        try {
            JSONObject object = LeggiJSON.getJSONObject(url);
            JSONArray vettore = object.getJSONArray("vocimenu");


            for (int i = 0; i < vettore.length(); i++) {
                JSONObject singolooggetto = vettore.getJSONObject(i);
                MenuElencoClasse menu = new MenuElencoClasse();
                menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
                menu.numeroRecords = singolooggetto.getString("numero");
                menu.titolo = singolooggetto.getString("SottocategoriaLocation");
                menu.urlImmagine = singolooggetto.getString("icona");
                // Items before a failing one stay in the shared list, since nothing is removed on
                // error.
                g.menuShopping.add(menu);


            }
            // Runs only when the whole array has parsed.
            new CreaMenuShopping().crea();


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
        splash.menuShoppingScaricato();
    }
}
