/*
 * Fills the shared g.menuEventi list from a JSON download in the background, one MenuElencoClasse
 * per entry, then runs CreaMenuShopping.crea(). Afterwards splash.continuaActivity is called on
 * the UI thread. Failures are only printed, and the callback still runs after them.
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

public class MenuEventi extends AsyncTask<Void, Void, Void> {

	ProgressDialog dialog;
	Globals g = Globals.getInstance();
	SplashOnline splash;
	SharedPreferences info;

	public MenuEventi(SplashOnline splash) {
		super();
		this.splash = splash;
		info = splash.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		// The list is replaced in the constructor, on the thread that creates the task, so each
		// task starts from an empty list.
		g.menuEventi = new ArrayList<MenuElencoClasse>();
	}



	@Override
	protected Void doInBackground(Void... params) {
		String url = splash.getResources().getString(
				R.string.urlsito)
				+ "/admin/dist/app/MenuEventi.php";
				try {
					JSONArray vettore = LeggiJSON.getJSONObject(url).getJSONArray("vocimenu");
					for (int i=0; i<vettore.length(); i++) {
						
						JSONObject singolooggetto = vettore.getJSONObject(i);
						
						MenuElencoClasse menu = new MenuElencoClasse();
						menu.idsottocategoria = singolooggetto.getInt("IDMacroCategoria");
						menu.titolo = singolooggetto.getString("MacroCategoria");
						menu.urlImmagine = singolooggetto.getString("icona");
						// Every entry gets the fixed count "2" instead of a value from the JSON.
						menu.numeroRecords = "2";
						g.menuEventi.add(menu);
					}
					// This runs only if every entry parsed; any exception skips it.
					CreaMenuShopping creaMenu = new CreaMenuShopping();
					creaMenu.crea();

				}catch (IOException | JSONException e) {
					e.printStackTrace();
				}




				return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		splash.continuaActivity();
	}


}
