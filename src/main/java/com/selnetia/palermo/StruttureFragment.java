/*
 * Shows a paged list of places fetched as JSON from the site and lets the user filter it by town
 * or search text, then open one. Nearly all state is shared through the Globals singleton: filters
 * (cat, sottocat, comune, queryRicerca) are written there by the UI handlers, read by the
 * PopolaVariabileOnline download, and its result lands in g.strutturefiltrate for impostaAdapter.
 * onCreateView must run first, since continua needs rootView and the online branch needs prefs.
 * Pages are 100 rows; the footer asks for the next one and onPostExecute joins it to the list
 * already shown.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import com.selnetia.palermo.interfaces.iFragmentElenco;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StruttureFragment extends Fragment implements iFragmentElenco {

	/**
	 * Shared process-wide holder of filters, lists and the chosen item; every read and write here
	 * goes through it.
	 */
	private final Globals g = Globals.getInstance();

	private AutoCompleteTextView comuni;
    private StruttureAdapterWithImage adapter;

	private View rootView;

	private RelativeLayout contenitore;
	private EditText editText;

	private View footer;

    /**
     * Static and set only in onCreateView's online branch, so scaricaListView depends on that
     * branch having run.
     */
    private static SharedPreferences prefs;

	private ProgressDialog dialog;

	private Context ctx;

    /**
     * Kept so onDetach can cancel whichever download was started last; each new search replaces
     * the reference.
     */
    private PopolaVariabileOnline popola;
    private ScaricaNumeroImmagini numeroImmagini;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.v("Strutture frag", "sono appena entrato");

        /*Gestisco il salvataggio dei comuni */
        if(savedInstanceState !=null && savedInstanceState.containsKey("comuni")) {
            // Restores what onSaveInstanceState stored, so the town list need not be rebuilt after
            // recreation.
            g.comuni = savedInstanceState.getParcelableArrayList("comuni");
            g.posizione = savedInstanceState.getInt("posizione");
        }
        rootView = inflater.inflate(R.layout.fragment_strutture, container, false);

        ActionBar mActionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View header = View.inflate(getActivity(), R.layout.actionbar_layout, null);
        mActionbar.setCustomView(header);
        mActionbar.setDisplayHomeAsUpEnabled(false);
        mActionbar.setDisplayShowTitleEnabled(false);
        mActionbar.setCustomView(header);
        mActionbar.setDisplayShowCustomEnabled(true);
        ctx = getActivity();

        // With no connection only the warning is shown and continua never runs, so the list,
        // footer and search button stay unwired.
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        } else {
            g.idlocationfiltroricerca = null;
            prefs = getActivity().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
            continua();
        }
		return rootView;
	}

	@Override
	public void continua() {
        adapter = new StruttureAdapterWithImage(getActivity());
        contenitore = (RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);
		// With sottocat 0 both text filters are dropped; with a subcategory the earlier town and
		// search filters stay in Globals.
		g.query = null;
        // in caso di 0 resetto la ricerca
		if (g.sottocat == 0) {
			g.queryComune = null;
            g.queryRicerca = null;
		}

        impostaSpinner();

		/* Gestisco la ListView */
		listView = (ListView) rootView.findViewById(R.id.lista);

		/* Creo il footer */
		gestisciFooter();
		/* Apro la lista delle strutture */
		if (g.strutturefiltrate == null)
			scaricaListView();
		else {
			// A list left in Globals from an earlier visit is shown again without a new download.
			impostaAdapter();
		}

        editText = (EditText) rootView.findViewById(R.id.cerca);
        editText.setText("");
		// The search box and the search filter are cleared together, so the page never shows an
		// empty box while older search text still filters.
		g.queryRicerca = null;
		TextView buttonCerca = (TextView) rootView.findViewById(R.id.buttoncerca);
		buttonCerca.setOnClickListener(clicButtonCerca);
	}

	/**
	 * Starts a fresh search from row 0, so any pages added by the footer are replaced, not kept.
	 */
	private final View.OnClickListener clicButtonCerca = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

            String testo = editText.getText().toString();
            // Searches need at least 3 characters; "ab" only shows the toast and leaves the search
            // in force.
            if (testo.length() > 2) {
                g.queryRicerca = testo;
                popola = new PopolaVariabileOnline(0,100);
                popola.execute();
            }

            else {
                Toast toast = Toast.makeText(getActivity(), "La ricerca deve contenere minimo 3 caratteri", Toast.LENGTH_LONG);
                toast.show();
            }
        }

    };



	@Override
	public void gestisciFooter(){
		footer = View.inflate(getActivity(), R.layout.footer_carica_altri_elementi,
				null);
		// The footer is added before impostaAdapter sets the adapter, so it shows under the rows
		// once they arrive.
		listView.addFooterView(footer);
		TextView foot = (TextView) footer.findViewById(R.id.altrielementi);
		// A cached list shorter than 100 rows is the last page, so the load-more text is hidden; a
		// null list leaves it visible until the download decides.
		if ((g.strutturefiltrate != null && g.strutturefiltrate.size() < 100)) {
			foot.setVisibility(View.GONE);
		}
		foot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aggiungiOnline();
            }
        });
	}

	@Override
	public void scaricaListView() {
		// In offline mode rows come only from lists already held in Globals, and only when
		// processoaggiornamento is set; any category other than 3, 8 or 9, or a clear flag, leaves
		// the list untouched.
		if (prefs.getBoolean("offline", false)) {
			if (g.processoaggiornamento) {
				switch (g.cat) {
				case 3:
					g.strutturefiltrate = g.struttureDormire;
					impostaAdapter();
					break;

				case 8:
					g.strutturefiltrate = g.struttureServiziUtili;
					impostaAdapter();
					break;

				case 9:
					g.strutturefiltrate = g.struttureMangiare;
					impostaAdapter();
					break;

				default:
					break;
				}
				
			}
        }

		// SITUAZIONE ONLINE
        else {
			popola = new PopolaVariabileOnline(0,100);
			popola.execute();
		}
	}

	@Override
	public void filtraComune() {
		if (g.comune > 0) {
			// For g.comune 12 this gives "AND IDSitoComuni = 12 "; the download itself reads
			// g.comune and adds it as the idcomune parameter.
			g.queryComune = "AND IDSitoComuni = " + g.comune + " ";
		} else
			g.queryComune = "";
        popola = new PopolaVariabileOnline(0,100);
		popola.execute();
	}

	@Override
	public void impostaAdapter() {
		adapter.strutture = g.strutturefiltrate;

		try {
			// A null list from a failed download makes size() throw and lands in the catch below;
			// an empty list gets a dialog whose only button closes the activity.
			if (g.strutturefiltrate.size() == 0 && !getActivity().isFinishing()) {
				new AlertDialog.Builder(getActivity())
						.setView(
								View.inflate(getActivity(),
												R.layout.nessun_elemento_trovato, null))
						.setCancelable(false)
						.setNegativeButton("Torna al menu principale",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

                                        getActivity().finish();
									}
								}).show();
			} else {
				// The adapter is set again on every load, and the item listener is attached only
				// here, so taps work only once a non-empty list is shown.
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				itemClick();
			}
		} catch (NullPointerException e1) {
			// the list shown is gone with the failed download, so it is emptied, not left to fail
			listView.setAdapter(null);
			Toast toast = Toast.makeText(getActivity(), "Problema di connessione, riprovare più tardi",
					Toast.LENGTH_LONG);
			toast.show();

		}
	}

	@Override
	public void aggiungiOnline() {
		// Continues from where the last request stopped: after (0,100) this asks for (100,200),
		// then (200,300).
		popola = new PopolaVariabileOnline(limitsecondo, limitsecondo + 100);
		popola.execute();
	}


	void itemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is saved globally before the image count is fetched, with this
                // fragment passed to the task.
                g.locationscelta = g.strutturefiltrate.get(position);
                numeroImmagini = new ScaricaNumeroImmagini(StruttureFragment.this);
                numeroImmagini.execute();
            }
		});
	}

    /**
     * The intent carries no extras; the chosen item is the one left in g.locationscelta by
     * itemClick.
     */
    @Override
    public void conImmagini() {

            Intent intent = new Intent(getActivity(), SchedaLocation.class);
            startActivity(intent);
    }

    /**
     * Same as conImmagini but opens the layout without images.
     */
    @Override
    public void senzaImmagini() {
        Intent intent = new Intent(getActivity(), SchedaLocationNoImmagini.class);
        startActivity(intent);
    }


	/**
	 * The box is emptied on every continua, while g.comune keeps the earlier choice.
	 */
	@Override
	public void impostaSpinner() {
		comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
		comuni.setText("");
        filtroComuneOnline();
	}

	@Override
	public void filtroComuneOnline() {
		ArrayList<String> nomicomuni = new ArrayList<String>();
		int i = 0;
		// The suggestions are only the names, so a pick is mapped back to an ID by comparing names
		// below.
		for (i = 0; i < g.comuniOnline.size(); i++) {
			nomicomuni.add(g.comuniOnline.get(i).Comune);
		}
		comuni.setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                nomicomuni);
		/* Stabilisco il filtro in base al valore inserito */
		comuni.setAdapter(adapter);
		comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                g.idlocationfiltroricerca = null;
                String selected = (String) adapter.getItemAtPosition(position);
				// With repeated names the last match wins; if none matches, g.comune keeps its
				// previous value.
				for (int i = 0; i < g.comuniOnline.size(); i++) {
					if (g.comuniOnline.get(i).Comune.equals(selected)) {
						g.comune = g.comuniOnline.get(i).IDComune;
					}
				}
                /* Mostro icona e nome del comune scelto */
                AQuery aq = new AQuery(getView());
                SpinnerModel singoloComune = new SpinnerModel();
                // Icon data comes from a second list, built on first use, matched by IDComune; if
                // no entry matches, a blank SpinnerModel is shown with the default logo.
                if (g.comuni == null) {
                    g.comuni = singoloComune.creaSpinner(getActivity());
                }
                for (int k = 0; k < g.comuni.size();k++) {
                    if (g.comune == g.comuni.get(k).IDComune) {
                        singoloComune = g.comuni.get(k);
                    }
                    }
                aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logogrande);
                aq.id(R.id.titolocomune).text(singoloComune.Comune);
                contenitore.setVisibility(View.VISIBLE);
                // Choosing a town always downloads the first page again with the new town ID.
                filtraComune();
            }
		});
	}

	/**
	 * Cancelling both tasks stops their onPostExecute from reaching a fragment no longer attached
	 * to its activity.
	 */
	@Override
	public void onDetach() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popola != null)
            popola.cancel(true);
        if (numeroImmagini != null)
            numeroImmagini.cancel(true);
		super.onDetach();
	}

	/**
	 * Classe preposta a scaricare la lista delle strutture online
	 */
	private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void> {

		ArrayList<StrutturaDBClasse> strutture;

		/**
		 * The limits go into the fragment fields, not the task, so aggiungiOnline reads the range
		 * of the most recent task.
		 */
		PopolaVariabileOnline(int limit1, int limit2) {
			limitprimo = limit1;
			limitsecondo = limit2;
			// A new dialog replaces the field each time, and onDetach dismisses only the latest
			// one.
			dialog = new ProgressDialog(ctx);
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

			// For cat 3, page (0,100), town 5 the URL ends
			// "&cat=3&limit1=0&limit2=100&idcomune=5".
			String url = ctx.getResources().getString(R.string.urlsito) // ctx: the fragment may be detached by now
					+ "/admin/dist/app/StruttureNuovo.php?"
					+ "latitudine="
					+ g.miaLatitudine
					+ "&longitudine="
					+ g.miaLongitudine
					+ "&cat="
					+ g.cat
					+ "&limit1="
					+ limitprimo
					+ "&limit2="
					+ limitsecondo;
			if (g.comune > 0) {
				url = url + "&idcomune=" + g.comune;
			}

			if (g.sottocat > 0) {
				url = url + "&sottocat=" + g.sottocat;
			}

			// Text is URL-encoded as UTF-8, so spaces and accented letters reach the server as one
			// parameter; the raw text is used only if encoding fails.
			if (g.queryRicerca != null && g.queryRicerca.length() > 0) {
				try {
					url = url + "&ricerca=" + URLEncoder.encode(g.queryRicerca, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					url = url + "&ricerca=" + g.queryRicerca;
				}
			}
			try {
				JSONObject json = LeggiJSON.getJSONObject(url); // response
																// con:
																// numerostrutture,
																// struttura
				int numerorecords = json.getInt("numerostrutture");
				JSONArray elenco = json.getJSONArray("struttura");
				final int visibilita = numerorecords < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
				footer.post(new Runnable() { public void run() { footer.setVisibility(visibilita); } });

				// Created before the loop, so a JSON error at element 5 leaves the first 5 rows,
				// while an error before this point leaves strutture null.
				strutture = new ArrayList<>(elenco.length());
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
					str.Descrizione = Html.fromHtml(elemento.getString("Descrizione")).toString();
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
				// Errors are only logged; onPostExecute then receives null or a partial list.
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread and publishes the result to Globals before redrawing.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A later page is added to the list shown.
			if (limitprimo > 0 && strutture != null && g.strutturefiltrate != null) {
				// Old rows go in front, so 100 shown plus 100 fetched gives 200 in server order; a
				// failed later page (null) replaces the list with null instead.
				strutture.addAll(0, g.strutturefiltrate);
			}
			// A first page, or any search or town change, overwrites the whole list.
			g.strutturefiltrate = strutture;
			impostaAdapter();
		}
	}
    private int limitprimo, limitsecondo; //mi consentono di gestire gli scarichi incrementali online

    private ListView listView;
    /**
     * Saves the town list and position that onCreateView reads back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("comuni", g.comuni);
        outState.putInt("posizione", g.posizione);
    }

}
