/*
 * Downloads a JSON list of menu entries in the background, turns each entry into a
 * MenuElencoClasse and appends it to the shared g.menuDormire list after a leading "Tutti" entry,
 * then constructs CreaMenuDormire with the splash activity. Afterwards splash.menuDormireScaricato
 * is called on the UI thread. Network and JSON errors are only printed and the callback still
 * runs, so the list may be empty or partial.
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

public class MenuDormire extends AsyncTask<Void, Void, Void> {

	ProgressDialog dialog;
	Globals g = Globals.getInstance();
	SplashOnline splash;
	SharedPreferences info;

	public MenuDormire(SplashOnline splash) {
		super();
		this.splash = splash;
		info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
	}



	@Override
	protected Void doInBackground(Void... params) {
		String url = splash.getResources().getString(
				R.string.urlsito)
				+ "/admin/dist/app/MenuDormire.php?lingua=" + "italiano";
				try {
					// The fetch happens before "Tutti" is added, so a failed download adds no
					// entries at all.
					JSONArray vettore = LeggiJSON.getJSONObject(url).getJSONArray("vocimenu");
					
					//prima creo l'elemento Tutti
					MenuElencoClasse menuprimo = new MenuElencoClasse();
					menuprimo.idsottocategoria = 0;
					menuprimo.numeroRecords = "1";
					menuprimo.titolo = "Tutti";
					menuprimo.urlImmagine =  splash.getResources().getString(R.string.urlsito) + "/images/12/iconecategorie/ic_3.png";
					// The list is appended to and never cleared, so running the task twice
					// duplicates entries.
					g.menuDormire.add(menuprimo);
					
					for (int i=0; i<vettore.length(); i++) {
						
						JSONObject singolooggetto = vettore.getJSONObject(i);
						
						MenuElencoClasse menu = new MenuElencoClasse();
						// Each object needs IDSottocategoriaLocation as an int, plus numero,
						// SottocategoriaLocation and icona; a missing key throws JSONException,
						// which keeps entries already added and skips CreaMenuDormire.
						menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
						menu.numeroRecords = singolooggetto.getString("numero");
						menu.titolo = singolooggetto.getString("SottocategoriaLocation");
						menu.urlImmagine = singolooggetto.getString("icona");
						g.menuDormire.add(menu);
					}
					new CreaMenuDormire(splash);
				}catch (IOException | JSONException e) {
					e.printStackTrace();
				}




				return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		splash.menuDormireScaricato();
	}


}
