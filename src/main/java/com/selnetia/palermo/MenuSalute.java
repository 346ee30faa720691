/*
 * Builds the health menu list on a background thread: a fixed "Tutti" entry first, then one
 * MenuElencoClasse per item of the reply's "vocimenu" array. The finished list goes to
 * Globals.menuSalute, and a CreaMenuSalute is created for the splash. On the main thread,
 * onPostExecute then calls menuSaluteScaricato after success or failure alike.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.MenuElencoClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSalute extends AsyncTask<Void, Void, Void> {

    SplashOnline splash;
    SharedPreferences info;
    ProgressDialog dialog;
    Globals g = Globals.getInstance();

    public MenuSalute(SplashOnline splash) {
        this.splash = splash;
        info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);

    }

    protected Void doInBackground(Void... arg0) {
        String url = splash.getResources().getString(R.string.urlsito) + "/admin/dist/app/NuovoMenuSalute.php";
        // Its own list, handed to globals once full: ServiceIniziale fills the same field meanwhile.
        ArrayList<MenuElencoClasse> menuSalute = new ArrayList<>();
        // Catch-all entry at position 0 with id 0, shown with a fixed icon from the site; the
        // server items follow it in reply order.
        MenuElencoClasse menuprimo = new MenuElencoClasse();
        menuprimo.idsottocategoria = 0;
        menuprimo.numeroRecords = "1";
        menuprimo.titolo = "Tutti";
        menuprimo.urlImmagine = splash.getResources().getString(R.string.urlsito) + "/images/12/iconecategorie/ic_11.png";
        menuSalute.add(menuprimo);
        try {
            JSONObject object = LeggiJSON.getJSONObject(url);
            JSONArray vettore = object.getJSONArray("vocimenu");


            // For a reply with three items the list ends with four entries, Tutti included.
            for (int i = 0; i < vettore.length(); i++) {
                JSONObject singolooggetto = vettore.getJSONObject(i);
                MenuElencoClasse menu = new MenuElencoClasse();
                menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
                menu.numeroRecords = singolooggetto.getString("numero");
                menu.titolo = singolooggetto.getString("SottocategoriaLocation");
                menu.urlImmagine = singolooggetto.getString("icona");
                menuSalute.add(menu);


            }
            // Reached only if every item parsed, so a failure leaves the previous g.menuSalute
            // untouched and no builder is created.
            g.menuSalute = menuSalute;
            CreaMenuSalute creaMenu = new CreaMenuSalute(splash);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(Void r) {
        super.onPostExecute(r);
        splash.menuSaluteScaricato();
    }
}
