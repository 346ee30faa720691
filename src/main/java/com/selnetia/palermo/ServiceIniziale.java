/*
 * Downloads the app's start-up menu data from the site's PHP endpoints on the IntentService worker
 * thread and stores it in the shared Globals instance or in the private "info" preferences. Each
 * step reads one JSON object with LeggiJSON, copies it into MenuElencoClasse entries or integer
 * counts, and only then creates the matching CreaMenu object. Each step catches its own
 * IOException and JSONException, so a failed download leaves its data unset or partial while the
 * later steps still run. The last step reports the stored registration id and a device account
 * name to the server.
 */
package com.selnetia.palermo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Patterns;

import com.selnetia.palermo.ModelClasses.ComeArrivareClass;
import com.selnetia.palermo.ModelClasses.MenuElencoAnnunciClasse;
import com.selnetia.palermo.ModelClasses.MenuElencoClasse;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceIniziale extends IntentService {
	private final Globals globals = Globals.getInstance();
	/**
	 * Each writing step reassigns this editor from info, so no step relies on an editor opened by
	 * another.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences info;

	public ServiceIniziale() {
		super("ServiceIniziale");
		// Each new service instance starts with empty menuShopping, menuDormire and menuMangiare
		// lists; the download methods only append, so this reset keeps their "Tutti" entry first
		// and stops entries from an earlier instance piling up.
		globals.menuShopping = new ArrayList<MenuElencoClasse>();
		globals.menuDormire = new ArrayList<MenuElencoClasse>();
		globals.menuMangiare = new ArrayList<MenuElencoClasse>();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The steps run in this fixed order. Since each catches its own IO and JSON failures, one
		// failed download does not stop the later ones, and inviaRegId runs last whatever happened
		// before it.
		scaricaMenuTerritorio();
		scaricaMenuAnnunciPrivati();
		scaricaSottocategorie();
		scaricaMenuDivertimento();
		scaricaMenuShopping();
		scaricaMenuSalute();
		scaricaComeArrivare();
		scaricaMenuProfessionisti();
		inviaRegId();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Opens the "info" file on each start request, before super.onStart queues the intent for
		// the worker thread. The methods that write counters and texts get their editor from it.
		info = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
		super.onStart(intent, startId);
	}

	private void scaricaSottocategorie() {
		// Carico i titoli delle sottocategorie e le loro immagini
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/SottocategorieNuovo.php";
		// Stays null when the read fails before the array is created, and is a partial list when a
		// failure happens inside the loop. Either way it is published below and replaces the
		// previous value.
		ArrayList<MenuElencoClasse> sottocategorie = null;
		try {
			JSONObject vettoreSottocategorie = LeggiJSON.getJSONObject(url);
			JSONArray recOgg = vettoreSottocategorie.getJSONArray("Sottocategorie");
			sottocategorie = new ArrayList<MenuElencoClasse>(recOgg.length());
			for (int i = 0; i < recOgg.length(); i++) {
				MenuElencoClasse sottocategoria = new MenuElencoClasse();
				JSONObject r = recOgg.getJSONObject(i);
				sottocategoria.idsottocategoria = r.getInt("idsottocategoria");
				sottocategoria.numeroRecords = r.getString("numerorecord");
				sottocategoria.titolo = r.getString("sottocategoria");
				// The icon URL is derived from the id rather than read from the JSON: id 7 gives
				// urlsito + "/images/" + idsito + "/iconesottocategorie/ic_7.png".
				sottocategoria.urlImmagine = getResources().getString(R.string.urlsito) + "/images/" + getResources().getString(R.string.idsito)
						+ "/iconesottocategorie/ic_" + sottocategoria.idsottocategoria + ".png";
				sottocategorie.add(sottocategoria);
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

		globals.sottocategorie = sottocategorie;
	}

	private void scaricaMenuTerritorio() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuTerritorio.php";
		try {
			JSONObject json = LeggiJSON.getJSONObject(url);
			// The six counts are staged on one editor and applied together. A missing key throws
			// before apply, so none of them is written and CreaMenuTerritorio is not created.
			editor = info.edit();
			editor.putInt("territoriocomearrivare", json.getInt("comearrivare"));
			editor.putInt("territoriodavedere", json.getInt("davedere"));
			editor.putInt("territorioitinerari", json.getInt("itinerari"));
			editor.putInt("territorioeccellenze", json.getInt("eccellenze"));
			editor.putInt("territorioartigianato", json.getInt("artigianato"));
			editor.putInt("territoriotrasporto", json.getInt("trasporto"));
			editor.apply();
			new CreaMenuTerritorio(this);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	private void scaricaMenuDivertimento() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuDivertimento.php";
		try {
			JSONObject json = LeggiJSON.getJSONObject(url);
			// The two counts follow the same pattern, and CreaMenuSvago is built only after they
			// are applied.
			editor = info.edit();
			editor.putInt("divertimentosport", json.getInt("sport"));
			editor.putInt("divertimentonightlife", json.getInt("nightlife"));
			editor.apply();
			new CreaMenuSvago(this);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

	}

	private void scaricaMenuShopping() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/NuovoMenuShoppingServizi.php";
		// The "Tutti" entry, with id 0, is appended before the download. After a failed read the
		// list still starts with it, followed by whatever entries were read before the failure.
		MenuElencoClasse menuprimo = new MenuElencoClasse();
		menuprimo.idsottocategoria = 0;
		menuprimo.numeroRecords = "1";
		menuprimo.titolo = "Tutti";
		menuprimo.urlImmagine = getResources().getString(R.string.urlsito) + "/images/12/iconecategorie/ic_6.png";
		globals.menuShopping.add(menuprimo);
		try {
			JSONObject vocimenu = LeggiJSON.getJSONObject(url);
			JSONArray vettore = vocimenu.getJSONArray("vocimenu");
			for (int i = 0; i < vettore.length(); i++) {
				JSONObject singolooggetto = vettore.getJSONObject(i);
				MenuElencoClasse menu = new MenuElencoClasse();
				menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
				menu.numeroRecords = singolooggetto.getString("numero");
				menu.titolo = singolooggetto.getString("SottocategoriaLocation");
				// Unlike the sub-category icons, this URL is taken straight from the server.
				menu.urlImmagine = singolooggetto.getString("icona");
				globals.menuShopping.add(menu);
			}
			// Created only when the whole array was read without an exception.
			new CreaMenuShopping().crea();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

	}

	private void scaricaMenuAnnunciPrivati() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuAnnunciPrivati.php";
		// Replaced with an empty list on every call, so entries never accumulate across calls.
		// After a failure it holds the entries read up to that point.
		globals.menuAnnunciPrivati = new ArrayList<>();
		try {
			JSONObject vocimenu = LeggiJSON.getJSONObject(url);
			JSONArray vettore = vocimenu.getJSONArray("vocimenu");
			for (int i = 0; i < vettore.length(); i++) {
				JSONObject singolooggetto = vettore.getJSONObject(i);
				MenuElencoClasse menu = new MenuElencoClasse();
				menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
				// The count is fixed to "1" here; no count is read from the response.
				menu.numeroRecords = "1";
				menu.titolo = singolooggetto.getString("SottocategoriaLocation");
				menu.urlImmagine = singolooggetto.getString("icona");
				globals.menuAnnunciPrivati.add(menu);
			}
			new CreaMenuAnnunciPrivati().crea();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills a new list, "Tutti" first, and hands it to globals once full: SplashOnline's MenuSalute
	 * fills the same field meanwhile.
	 */
	private void scaricaMenuSalute() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/NuovoMenuSalute.php";
		ArrayList<MenuElencoClasse> menuSalute = new ArrayList<MenuElencoClasse>();
		MenuElencoClasse menuprimo = new MenuElencoClasse();
		menuprimo.idsottocategoria = 0;
		menuprimo.numeroRecords = "1";
		menuprimo.titolo = "Tutti";
		menuprimo.urlImmagine = getResources().getString(R.string.urlsito) + "/images/12/iconecategorie/ic_11.png";
		menuSalute.add(menuprimo);
		try {
			JSONObject vocimenu = LeggiJSON.getJSONObject(url);
			JSONArray vettore = vocimenu.getJSONArray("vocimenu");
			for (int i = 0; i < vettore.length(); i++) {
				JSONObject singolooggetto = vettore.getJSONObject(i);
				MenuElencoClasse menu = new MenuElencoClasse();
				menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
				menu.numeroRecords = singolooggetto.getString("numero");
				menu.titolo = singolooggetto.getString("SottocategoriaLocation");
				menu.urlImmagine = singolooggetto.getString("icona");
				menuSalute.add(menu);
			}
			// Assigned only after the loop completes. A failed read leaves the previous
			// globals.menuSalute untouched and skips CreaMenuSalute.
			globals.menuSalute = menuSalute;
			new CreaMenuSalute(this);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

	}

	private void scaricaComeArrivare() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/getComeArrivare.php";
		ComeArrivareClass comearrivare;
		JSONObject obj = null;
		String elemento = "", testo;
		// Picks the JSON key for the text. It is the device language itself when that language is
		// listed in R.array.lingue, otherwise "Testo" for Italian and "en" for anything else. For
		// example, an unlisted "de" reads "en" and an unlisted "it" reads "Testo".
		String lingua = Locale.getDefault().getLanguage();
		String[] lingue = getResources().getStringArray(R.array.lingue);
		boolean check = false;
		for (String linguaSupportata : lingue) {
			if (lingua.equals(linguaSupportata)) {
				check = true;
				elemento = lingua;
			}
		}
		if (check == false) {
			if (lingua.equals("it")) {
				elemento = "Testo";
			} else {
				elemento = "en";
			}
		} else {
			elemento = lingua;
		}
		try {
			obj = LeggiJSON.getJSONObject(url);
			// The text is read before the editor is opened, and "Foto" is read before it is put. A
			// missing key therefore throws before apply: neither preference is written and
			// globals.comeArrivare keeps its old value.
			testo = obj.getString(elemento);
			editor = info.edit();
			editor.putString("ComeArrivareFoto", obj.getString("Foto"));
			comearrivare = new ComeArrivareClass();
			comearrivare.foto = obj.getString("Foto");
			editor.putString("ComeArrivareTesto", testo);
			comearrivare.testo = testo;
			editor.apply();
			globals.comeArrivare = comearrivare;

		} catch (IOException | JSONException e) {
			// Failures here are logged with Log.i instead of being printed, and the step ends
			// without setting a value.
			Log.i("Come arrivare", "Eccezione: " + e);
		}

	}

	private void scaricaMenuProfessionisti() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuProfessionistiNuovo.php";
		try {
			JSONObject json = LeggiJSON.getJSONObject(url);
			// The three counts are applied together before CreaMenuProfessionisti is created; a
			// missing key writes none of them.
			editor = info.edit();
			editor.putInt("professionistiprofessioni", json.getInt("professioni"));
			editor.putInt("professionistiarti", json.getInt("arti"));
			editor.putInt("professionistimestieri", json.getInt("mestieri"));
			editor.apply();
			new CreaMenuProfessionisti(this);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	private void scaricaMenuDormire() {
		// The language parameter is fixed to "italiano" rather than taken from the device.
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuDormire.php?lingua=" + "italiano";
		try {
			JSONObject vocimenu = LeggiJSON.getJSONObject(url);
			// Carico il JSON dei titoli del menu
			JSONArray vettore = vocimenu.getJSONArray("vocimenu");
			// "Tutti" is added only after the array was read, so a failed request leaves
			// globals.menuDormire as it was. A failure inside the loop still leaves "Tutti" plus a
			// partial list.
			MenuElencoClasse menuprimo = new MenuElencoClasse();
			menuprimo.idsottocategoria = 0;
			menuprimo.numeroRecords = "1";
			menuprimo.titolo = "Tutti";
			menuprimo.urlImmagine = getResources().getString(R.string.urlsito) + "/images/12/iconecategorie/ic_3.png";
			globals.menuDormire.add(menuprimo);
			for (int i = 0; i < vettore.length(); i++) {
				JSONObject singolooggetto = vettore.getJSONObject(i);
				MenuElencoClasse menu = new MenuElencoClasse();
				menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
				menu.numeroRecords = singolooggetto.getString("numero");
				menu.titolo = singolooggetto.getString("SottocategoriaLocation");
				menu.urlImmagine = singolooggetto.getString("icona");
				globals.menuDormire.add(menu);
			}

			new CreaMenuDormire(this);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	private void scaricaMenuMangiare() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuMangiare.php?lingua=" + "italiano";
		try {
			// Here "Tutti" is appended before the request, so even a failed download leaves it as
			// the only new entry in globals.menuMangiare.
			MenuElencoClasse menuprimo = new MenuElencoClasse();
			menuprimo.idsottocategoria = 0;
			menuprimo.numeroRecords = "1";
			menuprimo.titolo = "Tutti";
			menuprimo.urlImmagine = getResources().getString(R.string.urlsito) + "/images/12/iconecategorie/ic_9.png";
			globals.menuMangiare.add(menuprimo);
			JSONObject vocimenu = LeggiJSON.getJSONObject(url);
			// Carico il JSON dei titoli del menu
			JSONArray vettore = vocimenu.getJSONArray("vocimenu");
			for (int i = 0; i < vettore.length(); i++) {
				JSONObject singolooggetto = vettore.getJSONObject(i);
				MenuElencoClasse menu = new MenuElencoClasse();
				menu.idsottocategoria = singolooggetto.getInt("IDSottocategoriaLocation");
				menu.numeroRecords = singolooggetto.getString("numero");
				menu.titolo = singolooggetto.getString("SottocategoriaLocation");
				menu.urlImmagine = singolooggetto.getString("icona");
				globals.menuMangiare.add(menu);
			}
			new CreaMenuMangiare(this);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	void scaricaMenuOfferte() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/MenuOfferte.php?lingua=" + "italiano";
		try {
			JSONObject vocimenu = LeggiJSON.getJSONObject(url);
			// Carico il JSON dei titoli del menu
			JSONArray vettore = vocimenu.getJSONArray("vocimenu");
			// The new list is created only after the array was read, so a failed request leaves
			// the previous menuOfferte in place.
			globals.menuOfferte = new ArrayList<MenuElencoAnnunciClasse>();
			for (int i = 0; i < vettore.length(); i++) {
				JSONObject singolooggetto = vettore.getJSONObject(i);
				MenuElencoAnnunciClasse menu = new MenuElencoAnnunciClasse();
				menu.idsottocategoria = singolooggetto.getInt("IDCategoria");
				menu.numeroRecords = singolooggetto.getString("numero");
				menu.titolo = singolooggetto.getString("Categoria");
				menu.urlImmagine = singolooggetto.getString("icona");
				// These entries take their id from "IDCategoria" and also carry the server's
				// isAnnuncio integer.
				menu.isAnnuncio = singolooggetto.getInt("isAnnuncio");
				globals.menuOfferte.add(menu);
			}
			// Set to 1 only once every entry was read, and before CreaMenuOfferte is created.
			globals.processofinito = 1;
			new CreaMenuOfferte().crea();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	void inviaRegId() {
		String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/AggiornaRegId.php?a=1";
        // idutente comes from "Preferenze iniziali" and the registration id from the preferences
        // named after SchermataPrincipale. Both are null when absent.
        String idutente= getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).getString("idutente", null);
		String regid = getSharedPreferences(SchermataPrincipale.class.getSimpleName(), Context.MODE_PRIVATE).getString("registration_id", null);
        // There are three cases. With both values present, idu, regid and email are added; with
        // only regid, regid and email are added; without regid, the URL stays at "?a=1". The
        // values are appended without encoding.
        if(idutente!=null && regid!=null) {
			url +="&idu="+idutente+"&regid="+regid+"&email="+email(this);
		}
		else {
			if(regid!=null) {
				url += "&regid=" + regid+"&email="+email(this);
			}
		}
		try {
			HttpGet request = new HttpGet();
			URI website = new URI(url);
			request.setURI(website);
			// The response is never read. Any failure, including a string that new URI rejects, is
			// only logged.
			new DefaultHttpClient().execute(request);
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
		}
	}

	private String email(Context ctx) {
		// Later matches overwrite earlier ones, so the result is the name of the last account
		// matching Patterns.EMAIL_ADDRESS. With accounts A, B and C where only A and C match, C's
		// name is returned; with no match, the initial empty string is returned.
		String possibleEmail = "";
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager accman = AccountManager.get(ctx);
		Account[] accounts = accman.getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				possibleEmail = account.name;
			}
		}
		return possibleEmail;
	}

}
