/*
 * Shows a paged list of places fetched as JSON from the site, filtered by category from
 * ServiziGlobal and by town, search text or place id held in the Globals singleton. Each load runs
 * a PopolaVariabileOnline task. The task builds the request URL from that shared state and parses
 * the reply on a background thread. Back on the UI thread it stores the result in
 * globals.strutturefiltrate, and impostaAdapter then binds that list to the ListView. The first
 * load, every search and every town choice start at offset 0 and replace the list, while the
 * footer asks for the next 100 and appends them. Tapping a row stores the chosen place and starts
 * ScaricaNumeroImmagini with this fragment.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.SpinnerModel;
import com.selnetia.palermo.adapter.StruttureAdapterWithImage;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StruttureShoppingFragment extends Fragment {
	private final Globals globals = Globals.getInstance();
	private final ServiziGlobal servizi = ServiziGlobal.getInstance();

	/**
	 * Written by each PopolaVariabileOnline constructor, so a new task overwrites them.
	 * limitsecondo is the offset the footer uses for the next page.
	 */
	private int limitprimo, limitsecondo;
	/**
	 * Replaced by every new task, so onDetach can dismiss only the most recent dialog.
	 */
	private ProgressDialog dialog;
	private View rootView, footer;
	private RelativeLayout contenitore;

	private EditText editText;
	private ListView listView;

	private AutoCompleteTextView comuni;
	private TextView foot;
	private PopolaVariabileOnline popola;
	private StruttureAdapterWithImage adapter;

	private ScaricaNumeroImmagini numeroImmagini;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		// Saved globals are restored before the resets below, so a recreated screen keeps only
		// what those resets leave untouched.
		if (savedInstanceState != null) {
			SalvaIstanza istanza = new SalvaIstanza();
			istanza.creaVariabiliGlobal(savedInstanceState);
			istanza.creaVariabiliShopping(savedInstanceState);
		}
		rootView = inflater.inflate(R.layout.fragment_strutture, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.lista);

		globals.idlocationfiltroricerca = null;
		globals.comune = 0; // the town box starts empty, so no town of an earlier list filters this one
		if (globals.sottocat == 0) {
			globals.queryComune = null;
			globals.queryRicerca = null;
		}
		if (globals.strutturefiltrate != null)
			globals.strutturefiltrate = null;

		ConnessioneInternet ci = new ConnessioneInternet(getActivity());
		// When offline, continua never runs, so adapter, footer, editText and the town box stay
		// unset and nothing is loaded.
		if (!ci.isConnectingToInternet()) {
			ci.finestraNoIternet();
		} else
			continua();
		return rootView;
	}

	void continua() {
		// The adapter and the footer text are created before the first task starts, because
		// doInBackground posts to foot and onPostExecute uses the adapter.
		adapter = new StruttureAdapterWithImage(getActivity());

		contenitore = (RelativeLayout) rootView
				.findViewById(R.id.contenitorecomunescelto);

		globals.query = null;
		footer = View.inflate(getActivity(),
				R.layout.footer_carica_altri_elementi, null);

		foot = (TextView) footer.findViewById(R.id.altrielementi);
		foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aggiungi();
			}
		});

		ScaricaListView();

		editText = (EditText) rootView.findViewById(R.id.cerca);
		editText.setText("");
		globals.queryRicerca = null;

		TextView buttonCerca = (TextView) rootView
				.findViewById(R.id.buttoncerca);
		buttonCerca.setOnClickListener(clicButtonCerca);

		impostaSpinner();
	}

	/**
	 * Loads the first page, offset 0 and limit 100, with whatever filters globals currently hold.
	 */
	void ScaricaListView() {
		popola = new PopolaVariabileOnline(0, 100);
		popola.execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both bundles are merged into outState so that onCreateView can rebuild the same globals
		// after recreation.
		SalvaIstanza istanza = new SalvaIstanza();
		Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
		Bundle bundleServizi = istanza.inserisciVariabiliShopping();
		outState.putAll(bundleGlobale);
		outState.putAll(bundleServizi);

		super.onSaveInstanceState(outState);
	}

	private final View.OnClickListener clicButtonCerca = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String testo = editText.getText().toString();
			// At least 3 characters are required. For example, "ab" only shows the toast, starts
			// no request and leaves the search in force.
			if (testo.length() > 2) {
				// globals.comune is left as it is, so a search keeps the chosen town. Offset 0
				// replaces the list instead of appending to it.
				globals.queryRicerca = testo;
				popola = new PopolaVariabileOnline(0, 100);
				popola.execute();
			} else {
				Toast toast = Toast.makeText(getActivity(),
						"La ricerca deve contenere minimo 3 caratteri",
						Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};

	void filtraComune() {
		if (globals.comune > 0) {
			// For example, comune 12 gives "AND IDSitoComuni = 12 ". The download itself reads
			// globals.comune directly and adds it as &idcomune.
			globals.queryComune = "AND IDSitoComuni = " + globals.comune + " ";
		} else
			globals.queryComune = "";

		popola = new PopolaVariabileOnline(0, 100);
		popola.execute();
	}

	void impostaAdapter() {

		// Empty and null lists take different branches here: a null list, or an empty one while
		// the activity is still open, goes to the non-cancelable dialog, whose only button closes
		// the activity.
		adapter.strutture = globals.strutturefiltrate;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			// se sono stati trovato strutture, inserisco le strutture trovate
			if ((globals.strutturefiltrate != null)
					&& (globals.strutturefiltrate.size() != 0 || getActivity()
							.isFinishing())) {
				// rimuovo il tasto "carica altre strutture" se mancano meno di
				// 100 strutture
				if (globals.strutturefiltrate.size() < 100
						&& listView.getFooterViewsCount() > 0) {
					// The footer is taken out only when one is attached and fewer than 100 places
					// are held. Every other case attaches it if it is missing and shows it.
					if (listView.getFooterViewsCount() > 0) {
						footer.setVisibility(View.GONE);
						listView.removeFooterView(footer);
					}
				} else {
					// altrimenti mostro il tasto "carica altre strutture"
					if (listView.getFooterViewsCount() == 0)
						listView.addFooterView(footer);
					footer.setVisibility(View.VISIBLE);
				}
			}

			// altrimenti, se non ho trovato strutture mostro una finestra con
			// scritto che nessun record è stato trovato
			else {
				new AlertDialog.Builder(getActivity())
						.setView(
								inflater.inflate(R.layout.nessun_elemento_trovato,
										null))
						.setCancelable(false)
						.setNegativeButton("Torna al menu principale",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										getActivity().finish();
									}
								}).show();
			}
			// setOnItemClick is called again after every load, which replaces the earlier
			// listener.
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			setOnItemClick();
		} catch (NullPointerException e1) {
			// the list shown is gone with the failed download, so it is emptied, not left to fail
			listView.setAdapter(null);
			Toast toast = Toast
					.makeText(getActivity(),
							"Problema di connessione, riprovare più tardi",
							Toast.LENGTH_LONG);
			toast.show();
		}

	}

	void aggiungi() {

		aggiungiOnline();
	}

	private void aggiungiOnline() {
		// After the first page limitsecondo is 100, so this requests 100 to 200. Because
		// limitprimo is then greater than 0, onPostExecute appends the new rows to the list.
		popola = new PopolaVariabileOnline(limitsecondo, limitsecondo + 100);
		popola.execute();
	}

	void setOnItemClick() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes strutturefiltrate directly, which holds because the list
				// has no header views.
				globals.locationscelta = globals.strutturefiltrate.get(position);
				// scarico il numero di immagini della struttura scelta
				numeroImmagini = new ScaricaNumeroImmagini(
						StruttureShoppingFragment.this);
				numeroImmagini.execute();
			}
		});
	}

	/**
	 * These public entry points each open a detail screen for globals.locationscelta, with or
	 * without the image gallery.
	 */
	public void conImmagini() {
		Intent intent = new Intent(getActivity(), SchedaLocation.class);
		startActivity(intent);
	}

	public void senzaImmagini() {
		Intent intent = new Intent(getActivity(), SchedaLocationNoImmagini.class);
		startActivity(intent);
	}

	private void impostaSpinner() {
		comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
		comuni.setText("");
		filtroComuneOnline();
	}

	private void filtroComuneOnline() {
		ArrayList<String> nomicomuni = new ArrayList<String>();
		// The dropdown shows town names only. The id is recovered later by matching the chosen
		// name.
		for (int i = 0; i < globals.comuniOnline.size(); i++) {
			nomicomuni.add(globals.comuniOnline.get(i).Comune);
		}

		comuni.setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, nomicomuni);
		comuni.setAdapter(adapter);
		comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// A town choice clears both the id filter and the text search, so the town is the
				// only user filter left.
				globals.idlocationfiltroricerca = null;
				editText.setText("");
				globals.queryRicerca = null; // the cleared box no longer filters the list

				String selected = (String) adapter.getItemAtPosition(position);
				// The loop does not stop at the first match, so with duplicate names the last id
				// wins. With no match, globals.comune keeps its previous value.
				for (int i = 0; i < globals.comuniOnline.size(); i++)
					if (globals.comuniOnline.get(i).Comune.equals(selected))
						globals.comune = globals.comuniOnline.get(i).IDComune;

				AQuery aq = new AQuery(getView());
				SpinnerModel singoloComune = new SpinnerModel();
				// se globals.comuni è null, creo l'arrayList
				if (globals.comuni == null) {
					globals.comuni = singoloComune.creaSpinner(getActivity());
				}

				// If no entry has this id, singoloComune stays a fresh SpinnerModel with unset
				// fields.
				for (int k = 0; k < globals.comuni.size(); k++) {
					if (globals.comune == globals.comuni.get(k).IDComune)
						singoloComune = globals.comuni.get(k);
				}
				// With AQuery this loads the icon with memory and file caching and no target
				// width, falling back to logogrande.
				aq.id(R.id.iconacomune).image(singoloComune.Image, true, true,
						0, R.drawable.logogrande);
				aq.id(R.id.titolocomune).text(singoloComune.Comune);
				contenitore.setVisibility(View.VISIBLE);

				filtraComune();
			}
		});

	}

	/**
	 * Each instance runs only once, so a new one is created for every load.
	 */
	private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void> {
		ArrayList<StrutturaDBClasse> strutture;

		PopolaVariabileOnline(int limit1, int limit2) {
			limitprimo = limit1;
			limitsecondo = limit2;
			dialog = new ProgressDialog(getActivity());
		}

		@Override
		protected void onPreExecute() {
			// The dialog is not shown once the activity is finishing, since showing it then could
			// fail.
			dialog.setMessage("Download strutture in corso...");
			// Controllo se la schermata è già chiusa.
			if (!getActivity().isFinishing())
				dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			String url = getActivity().getResources().getString(
					R.string.urlsito)
					+ "/admin/dist/app/StruttureNuovo.php?latitudine="
					+ globals.miaLatitudine + "&longitudine="
					+ globals.miaLongitudine + "&limit1=" + limitprimo
					+ "&limit2=" + limitsecondo;

			// macro categoria
			if (servizi.cat > 0)
				url = url + "&macro=" + servizi.cat;
			else
				url = url + "&cat=6";

			// idcomune
			if (globals.comune > 0)
				url = url + "&idcomune=" + globals.comune;

			// sottocategoria
			if (servizi.sottocat > 0)
				url = url + "&sottocat=" + servizi.sottocat;

			// idstruttura
			if (globals.idlocationfiltroricerca != null
					&& globals.idlocationfiltroricerca.length() > 0) {
				url = url + "&idstruttura=" + globals.idlocationfiltroricerca;
			}

			// parola da ricercare
			if (globals.queryRicerca != null && globals.queryRicerca.length() > 0) {
				// Only the free text is URL-encoded. The other values are appended as they are.
				url = url + "&ricerca=" + android.net.Uri.encode(globals.queryRicerca);
			}

			Log.v("Strutture shopping url", url);

			try {
				JSONObject json = LeggiJSON.getJSONObject(url);
				int numerorecords = json.getInt("numerostrutture");
				JSONArray elenco = json.getJSONArray("struttura");
				// The inner TextView follows numerostrutture, while impostaAdapter attaches or
				// removes the footer itself according to the size of the accumulated list.
				final int visibilita = numerorecords < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
				foot.post(new Runnable() { public void run() { foot.setVisibility(visibilita); } });

				// If parsing fails partway, strutture keeps the rows read so far. If the request
				// itself fails, strutture stays null.
				strutture = new ArrayList<StrutturaDBClasse>(elenco.length());
				for (int i = 0; i < elenco.length(); i++) {
					JSONObject elemento = elenco.getJSONObject(i);
					StrutturaDBClasse str = new StrutturaDBClasse();
					str.ID = elemento.getInt("IDStruttura");
					str.Immagine = elemento.getString("immagine");
					str.Nome = elemento.getString("Nome");
					str.Indirizzo = elemento.getString("Indirizzo");
					str.NumeroCivico = elemento.getString("NumeroCivico");
					str.Frazione = elemento.getString("Frazione");
					str.Comune = elemento.getString("Comune");
					str.Cap = elemento.getString("Cap");
					// Html.fromHtml turns the HTML description into plain text for display.
					str.Descrizione = Html.fromHtml(
							elemento.getString("Descrizione")).toString();
					str.Feature = elemento.getInt("Feature");
					str.Latitudine = elemento.getDouble("Latitudine");
					str.Longitudine = elemento.getDouble("Longitudine");
					str.Youtube = elemento.getString("Youtube");
					str.YoutubeEN = elemento.getString("YoutubeEN");
					str.Categoria = elemento.getString("Categoria");
					str.Sottocategoria = elemento.getString("Sottocategoria");
					str.Dettagli = elemento.getString("Dettagli");
					str.Booking = elemento.getString("Booking");
					str.URLBooking = elemento.getString("URLBooking");
					str.Telefono = elemento.getString("Telefono");
					str.IDLocationCategorizzata = elemento
							.getInt("IDLocationCategorizzata");
					str.IDCategoria = elemento.getInt("IDCategoria");
					str.IDSottocategoria = elemento.getInt("IDSottocategoria");
					str.IDComune = elemento.getInt("IDComune");
					str.Distanza = elemento.getDouble("Distanza");
					strutture.add(str);
				}

			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before impostaAdapter, which may open its own dialog.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// A later page is appended to the shared list. If the download or parsing failed,
			// strutture is still null, and impostaAdapter then shows the connection toast and
			// empties the list.
			if (limitprimo > 0 && strutture != null && globals.strutturefiltrate != null)
				strutture.addAll(0, globals.strutturefiltrate);
			globals.strutturefiltrate = strutture;

			impostaAdapter();
		}
	}

	@Override
	public void onDetach() {
		// Dismissing here keeps the progress window from outliving the activity. With AsyncTask,
		// cancelling means onPostExecute is skipped, so no task touches the detached views
		// afterwards.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (popola != null)
			popola.cancel(true);
		if (numeroImmagini != null)
			numeroImmagini.cancel(true);

		super.onDetach();
	}
}
