/*
 * Builds the shared g.menuMangiare list in the background: a leading "Tutti" entry with id 0, then
 * one MenuElencoClasse per downloaded JSON entry, then a CreaMenuMangiare built from the splash
 * activity. splash.menuMangiareScaricato then runs on the UI thread even when the download or
 * parsing failed, because errors are only printed.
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

public class MenuMangiare extends AsyncTask<Void, Void, Void> {

	ProgressDialog dialog;
	Globals g = Globals.getInstance();
	SplashOnline splash;
	SharedPreferences info;

	public MenuMangiare(SplashOnline splash) {
		super();
		this.splash = splash;
		info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
	}



	@Override
	protected Void doInBackground(Void... params) {
		String url = splash.getResources().getString(
				R.string.urlsito)
				+ "/admin/dist/app/MenuMangiare.php?lingua=" + "italiano";
				try {
					//prima creo l'elemento Tutti
					MenuElencoClasse menuprimo = new MenuElencoClasse();
					// "Tutti" is added before the fetch, so it is in the list even when the
					// download fails.
					menuprimo.idsottocategoria = 0;
					menuprimo.numeroRecords = "1";
					menuprimo.titolo = "Tutti";
					menuprimo.urlImmagine =  splash.getResources().getString(R.string.urlsito) + "/images/12/iconecategorie/ic_9.png";
					// The list is appended to and never cleared, so another run adds a second
					// "Tutti" and duplicate entries.
					g.menuMangiare.add(menuprimo);
					
					JSONArray vettore = LeggiJSON.getJSONObject(url).getJSONArray("vocimenu");
					for (int i=0; i<vettore.length(); i++) {
						
						JSONObject singolooggetto = vettore.getJSONObject(i);
						
						MenuElencoClasse menu = new MenuElencoClasse();
						// A missing or non-numeric key throws JSONException, which keeps entries
						// already added and skips CreaMenuMangiare.
						menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
						menu.numeroRecords = singolooggetto.getString("numero");
						menu.titolo = singolooggetto.getString("SottocategoriaLocation");
						menu.urlImmagine = singolooggetto.getString("icona");
						g.menuMangiare.add(menu);
					}
					// Constructed on the background thread with the splash activity.
					new CreaMenuMangiare(splash);

				}catch (IOException | JSONException e) {
					e.printStackTrace();
				}




				return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		splash.menuMangiareScaricato();
	}


}
