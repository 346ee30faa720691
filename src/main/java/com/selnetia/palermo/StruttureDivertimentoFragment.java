/*
 * Shows the places of the category in d.cat, fetched from the server 100 rows at a time and
 * filtered by town, subcategory, search text and place id. Filters and results live in the Globals
 * and DivertimentoGlobal singletons. Handlers set a filter in g and start a PopolaVariabileOnline
 * task, which builds the URL from those values, parses the JSON rows off the UI thread, merges
 * them with earlier pages and stores them in g.strutturefiltrate. impostaAdapter then shows the
 * list or an empty-result dialog. A tapped row is put in g.locationscelta before
 * ScaricaNumeroImmagini runs; conImmagini and senzaImmagini open the detail screen with or without
 * images.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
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
import com.selnetia.palermo.interfaces.iFragmentElenco;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StruttureDivertimentoFragment extends Fragment implements iFragmentElenco {

	private View rootView;
	private TextView foot;
	private ListView listView;
	private EditText editText;
	private RelativeLayout contenitore;
	private StruttureAdapterWithImage adapter;
	private ScaricaNumeroImmagini numeroImmagini;

	private ProgressDialog dialog;
	private PopolaVariabileOnline popola;
	private AutoCompleteTextView comuni;

	private final Globals g = Globals.getInstance();
	private final DivertimentoGlobal d = DivertimentoGlobal.getInstance();


	private int limitprimo;
	private int limitsecondo;


	public StruttureDivertimentoFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On recreation the singletons are refilled from the saved bundle before anything below
		// reads them.
		if (savedInstanceState != null) {
			SalvaIstanza istanza = new SalvaIstanza();
			istanza.creaVariabiliGlobal(savedInstanceState);
			istanza.creaVariabiliDivertimento(savedInstanceState);
		}

		rootView = inflater.inflate(R.layout.fragment_strutture, container, false);

		// A place-id filter left by an earlier screen is cleared, so this list does not start
		// filtered by it.
		g.idlocationfiltroricerca = null;
		g.comune = 0; // the town box starts empty, so no town of an earlier list filters this one
		if (g.sottocat == 0) {
			// Town query and search text are cleared only when g.sottocat is 0; otherwise they
			// stay in g.
			g.queryComune = null;
			g.queryRicerca = null;
		}
		// The list of an earlier screen is dropped; the first page downloaded here replaces it.
		if (g.strutturefiltrate != null) {
			g.strutturefiltrate = null;
		}
		ConnessioneInternet ci = new ConnessioneInternet(getActivity());
		// Without a connection only the no-internet window is shown and continua is not called, so
		// no list, footer or search button is bound.
		if (!ci.isConnectingToInternet()) {
			ci.finestraNoIternet();

		} else {
			continua();
		}
		return rootView;

	}

	@Override
	public void continua() {
		adapter = new StruttureAdapterWithImage(getActivity());
		contenitore = (RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);
		g.query = null;
		int cat = d.cat;

		// Only sport (4) and nightlife (3), as CreaMenuSvago numbers them, set a title; any other
		// value keeps the current one.
		if (cat == 4) {
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.sportetempolibero);
		}
		if (cat == 3) {
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.nightlife);
		}

		// Impostazione menu Comuni
		impostaSpinner();

		listView = (ListView) rootView.findViewById(R.id.lista);


		View footer = View.inflate(getActivity(), R.layout.footer_carica_altri_elementi, null);
		// The footer is attached unless g.processoaggiornamento is set, as in the sibling lists;
		// foot is bound either way so it can be shown or hidden.
		if (!g.processoaggiornamento) {
			listView.addFooterView(footer);
		}
		foot = (TextView) footer.findViewById(R.id.altrielementi);

		// Tapping the footer asks for the next 100 rows.
		foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aggiungi();
			}

		});

		scaricaListView();

		// The search box starts empty.
		editText = (EditText) rootView.findViewById(R.id.cerca);
		editText.setText("");
		g.queryRicerca = null;
		TextView buttonCerca = (TextView) rootView.findViewById(R.id.buttoncerca);
		buttonCerca.setOnClickListener(clicButtonCerca);
	}


	@Override
	public void scaricaListView() {
		popola = new PopolaVariabileOnline(0, 100);
		popola.execute();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Bundle.putAll replaces existing keys, so a key present in both bundles keeps the global
		// value, which is added last.
		SalvaIstanza istanza = new SalvaIstanza();
		Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
		Bundle bundleDivertimento = istanza.inserisciVariabiliDivertimento();
		outState.putAll(bundleDivertimento);
		outState.putAll(bundleGlobale);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void filtraComune() {
		// Example: town id 12 gives "AND IDSitoComuni = 12 "; the download itself sends g.comune
		// as idcomune. Any filter change restarts from the first page.
		if (g.comune > 0) {
			g.queryComune = "AND IDSitoComuni = " + g.comune + " ";
		} else {
			g.queryComune = "";
		}
		popola = new PopolaVariabileOnline(0, 100);
		popola.execute();
	}

	private final View.OnClickListener clicButtonCerca = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String testo = editText.getText().toString();
			// At least 3 characters are required: "ab" only shows the toast, and the search in
			// force stays.
			if (testo.length() > 2) {
				// The text is kept in g and URL-encoded when the download builds its address, so
				// "bar pub" is sent as "bar%20pub".
				g.queryRicerca = testo;
				popola = new PopolaVariabileOnline(0, 100);
				popola.execute();
			} else {
				Toast toast = Toast.makeText(getActivity(), "La ricerca deve contenere minimo 3 caratteri", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};


	@Override
	public void impostaAdapter() {
		// g.strutturefiltrate is null after a failed page, so size() throws and the catch below
		// shows the connection message. A parse error inside the row loop leaves the rows read so
		// far, and those are shown.
		adapter.strutture = g.strutturefiltrate;
		try {
			// The empty-result dialog cannot be cancelled; its only button closes the activity.
			// The dialog is skipped when the activity is already finishing.
			if (g.strutturefiltrate.size() == 0 && !getActivity().isFinishing()) {
				new AlertDialog.Builder(getActivity())
						.setView(View.inflate(getActivity(), R.layout.nessun_elemento_trovato, null))
						.setCancelable(false)
						.setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								getActivity().finish();
							}
						})
						.show();
			} else {
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);

				itemClick();
			}

		} catch (NullPointerException e) {
			// the list shown is gone with the failed download, so it is emptied, not left to fail
			listView.setAdapter(null);
			Toast toast = Toast.makeText(getActivity(), "Problema di connessione, riprovare pi\u00f9 tardi", Toast.LENGTH_LONG);
			toast.show();
		}
	}


	void aggiungi() {
		aggiungiOnline();
	}

	@Override
	public void aggiungiOnline() {
		// Example: after the first page (0, 100), the next request asks for 100 to 200. The limits
		// advance when the task is built, whether or not its download succeeds.
		popola = new PopolaVariabileOnline(limitsecondo, limitsecondo + 100);
		popola.execute();
	}


	void itemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes g.strutturefiltrate, the same list the adapter shows.
				g.locationscelta = g.strutturefiltrate.get(position);
				numeroImmagini = new ScaricaNumeroImmagini(StruttureDivertimentoFragment.this);
				numeroImmagini.execute();


			}
		});
	}


	@Override
	public void conImmagini() {
		Intent intent = new Intent(getActivity(), SchedaLocation.class);
		startActivity(intent);
	}

	@Override
	public void senzaImmagini() {
		Intent intent = new Intent(getActivity(), SchedaLocationNoImmagini.class);
		startActivity(intent);
	}



	/**
	 * Downloads one page of places. The constructor writes the fragment's limits and replaces the
	 * shared progress dialog, so the rest of the fragment sees the page and dialog of the newest
	 * task.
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
			dialog.setMessage("Download strutture in corso...");
			if (!getActivity().isFinishing()) {
				dialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Example: d.cat 4 with no other filter gives
			// StruttureNuovo.php?latitudine=..&longitudine=..&limit1=0&limit2=100&macro=4, and
			// d.cat 0 sends cat=5 instead. Town, subcategory, place id and search are added only
			// when set.
			String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/StruttureNuovo.php?" +
					"latitudine=" + g.miaLatitudine + "&longitudine=" + g.miaLongitudine + "&limit1=" + limitprimo + "&limit2=" + limitsecondo;

			if (d.cat > 0) {
				url = url + "&macro=" + d.cat;
			} else {
				url = url + "&cat=5";
			}
			if (g.comune > 0) {
				url = url + "&idcomune=" + g.comune;
			}
			if (d.sottocat > 0) {
				url = url + "&sottocat=" + d.sottocat;
			}
			if (g.idlocationfiltroricerca != null && g.idlocationfiltroricerca.length() > 0) {
				url = url + "&idstruttura=" + g.idlocationfiltroricerca;
			}
			if (g.queryRicerca != null && g.queryRicerca.length() > 0) {
				url = url + "&ricerca=" + android.net.Uri.encode(g.queryRicerca);
			}

			try {

				// An IOException or JSONException is only logged; strutture stays null if the
				// error comes before the list is created, or partly filled if it comes inside the
				// loop.
				JSONObject json = LeggiJSON.getJSONObject(url);
				JSONArray elenco = json.getJSONArray("struttura");

				// A page shorter than 100 rows means there is nothing more to load: 37 rows hide
				// the footer, while 100 rows keep it.
				final int visibilita = elenco.length() < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
				foot.post(new Runnable() { public void run() { foot.setVisibility(visibilita); } });

				strutture = new ArrayList<StrutturaDBClasse>(elenco.length());

				for (int i = 0; i < elenco.length(); i++) {
					// getInt and getString throw JSONException on a missing key, which ends the
					// loop at that row.
					JSONObject oggetto = elenco.getJSONObject(i);
					StrutturaDBClasse struttura = new StrutturaDBClasse();
					struttura.ID = oggetto.getInt("IDStruttura");
					struttura.Immagine = oggetto.getString("immagine");
					struttura.Nome = oggetto.getString("Nome");
					struttura.Indirizzo = oggetto.getString("Indirizzo");
					struttura.NumeroCivico = oggetto.getString("NumeroCivico");
					struttura.Frazione = oggetto.getString("Frazione");
					struttura.Comune = oggetto.getString("Comune");
					struttura.Cap = oggetto.getString("Cap");
					// HTML in the description is turned into plain text.
					struttura.Descrizione = Html.fromHtml(oggetto.getString("Descrizione")).toString();
					struttura.Feature = oggetto.getInt("Feature");
					struttura.Latitudine = oggetto.getDouble("Latitudine");
					struttura.Longitudine = oggetto.getDouble("Longitudine");
					struttura.Youtube = oggetto.getString("Youtube");
					struttura.YoutubeEN = oggetto.getString("YoutubeEN");
					struttura.Categoria = oggetto.getString("Categoria");
					struttura.Sottocategoria = oggetto.getString("Sottocategoria");
					struttura.Dettagli = oggetto.getString("Dettagli");
					struttura.Booking = oggetto.getString("Booking");
					struttura.URLBooking = oggetto.getString("URLBooking");
					struttura.Telefono = oggetto.getString("Telefono");
					struttura.IDLocationCategorizzata = oggetto.getInt("IDLocationCategorizzata");
					struttura.IDCategoria = oggetto.getInt("IDCategoria");
					struttura.IDSottocategoria = oggetto.getInt("IDSottocategoria");
					struttura.IDComune = oggetto.getInt("IDComune");
					// Distance as the server gives it for the coordinates sent in the request.
					struttura.Distanza = oggetto.getDouble("Distanza");
					strutture.add(struttura);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A later page follows the rows already shown.
			if (limitprimo > 0 && strutture != null && g.strutturefiltrate != null) {
				// Example: on page two, 100 new rows plus the 100 already shown give 200, with the
				// old rows first.
				strutture.addAll(0, g.strutturefiltrate);
			}
			// A failed page sets the shared list to null.
			g.strutturefiltrate = strutture;
			impostaAdapter();
		}
	}

	@Override
	public void impostaSpinner() {
		// The town box is emptied each time the view is set up, in line with g.comune being set to
		// 0.
		comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
		comuni.setText("");
		filtroComuneOnline();
	}

	@Override
	public void filtroComuneOnline() {
		ArrayList<String> nomicomuni = new ArrayList<String>();
		// Suggestions are the town names of g.comuniOnline, in their order.
		for (int i = 0; i < g.comuniOnline.size(); i++) {
			nomicomuni.add(g.comuniOnline.get(i).Comune);
		}

		comuni.setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
				(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);

		comuni.setAdapter(adapter);
		comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				String selected = (String) adapter.getItemAtPosition(position);
				// Picking a town clears the place-id and text filters, so only town and category
				// apply.
				g.idlocationfiltroricerca = null;
				editText.setText("");
				g.queryRicerca = null; // the cleared box no longer filters the list
				// If several towns share the name, the last match wins; with no match, g.comune
				// keeps its value.
				for (int i = 0; i < g.comuniOnline.size(); i++) {
					if (g.comuniOnline.get(i).Comune.equals(selected)) {
						g.comune = g.comuniOnline.get(i).IDComune;
					}
				}
				AQuery aq = new AQuery(getView());
				SpinnerModel singoloComune = null;
				// The icon and title come from g.comuni; with no matching entry, the fallback logo
				// shows and the title is empty.
				for (int k = 0; k < g.comuni.size(); k++) {
					if (g.comune == g.comuni.get(k).IDComune) {
						singoloComune = g.comuni.get(k);
					}
				}
				aq.id(R.id.iconacomune).image(singoloComune != null ? singoloComune.Image : null, true, true, 0, R.drawable.logogrande);
				aq.id(R.id.titolocomune).text(singoloComune != null ? singoloComune.Comune : null);
				contenitore.setVisibility(View.VISIBLE);
				// Reloads from the first page with the new town.
				filtraComune();
			}

		});
	}


	@Override
	public void onDetach() {
		// Dismissing the dialog and cancelling both tasks means onCancelled runs instead of
		// onPostExecute, so neither task touches the detached fragment.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (popola != null) {
			popola.cancel(true);
		}
		if (numeroImmagini != null) {
			numeroImmagini.cancel(true);
		}
		super.onDetach();
	}


	@Override
	public void gestisciFooter() {
		// Each call adds a further footer, hidden when the list has fewer than 100 rows and left
		// visible when the list is null. The local foot shadows the field, so the visibility
		// update in PopolaVariabileOnline still acts on the footer bound in continua.
		View footer = View.inflate(getActivity(), R.layout.footer_carica_altri_elementi, null);
		listView.addFooterView(footer);
		TextView foot = (TextView) footer.findViewById(R.id.altrielementi);
		if (g.strutturefiltrate != null && g.strutturefiltrate.size() < 100) {
			foot.setVisibility(View.GONE);
		}
		foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aggiungiOnline();
			}

		});
	}


}
