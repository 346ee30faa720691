/*
 * Shows a paged list of health or service places fetched from the site's server. The list is
 * filtered by the device position, the SaluteGlobal category, an optional town picked in an
 * autocomplete box and an optional text search. Filter state lives in the Globals and SaluteGlobal
 * singletons, which are written to and read back from the saved instance Bundle. Each filter
 * change starts PopolaVariabileOnline from offset 0, while the footer asks for the next 100 rows;
 * onPostExecute appends those to the earlier rows before impostaAdapter binds g.strutturefiltrate
 * to the list. A row click stores the chosen place in g.locationscelta and starts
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

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StruttureSaluteFragment extends Fragment {
    /**
     * Replaced by each new download task; onPostExecute and onDetach dismiss whichever one is
     * current.
     */
    private ProgressDialog dialog;
    private EditText editText;
    /**
     * Offsets of the page being downloaded. Every PopolaVariabileOnline constructor overwrites
     * both, and aggiungiOnline reads limitsecondo to build the next page.
     */
    private int limitprimo;//limit1
    private int limitsecondo;//limit2
    private ListView listView;
    private StruttureAdapterWithImage adapter;
    /**
     * Latest list download, kept so onDetach can cancel it.
     */
    private PopolaVariabileOnline popola;
    private View rootView;
    private TextView foot;
    private RelativeLayout contenitore;
    private ScaricaNumeroImmagini numeroImmagini;
    /**
     * Process-wide filter and result state shared with other screens, reset in onCreateView and
     * restored from the saved Bundle.
     */
    private final Globals g = Globals.getInstance();
    private final SaluteGlobal s = SaluteGlobal.getInstance();
    private AutoCompleteTextView comuni;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Restore the singletons first, because everything below reads g and s.
        if (savedInstanceState != null) {
            SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            istanza.creaVariabiliSalute(savedInstanceState);
        }

        rootView = inflater.inflate(R.layout.fragment_strutture, container, false);
        // Start without a place filter, so a fresh screen is not narrowed to one place chosen on
        // an earlier visit.
        g.idlocationfiltroricerca = null;
        g.comune = 0; // the town box starts empty, so no town of an earlier list filters this one
        // The stored town and text queries are cleared only when g.sottocat is 0; otherwise they
        // carry over.
        if (g.sottocat == 0) {
            g.queryComune = null;
            g.queryRicerca = null;
        }
        // Dropping the old list matters because onPostExecute prepends g.strutturefiltrate to any
        // later page.
        if (g.strutturefiltrate != null) {
            g.strutturefiltrate = null;
        }
        // creating connection detector class instance
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        // check for Internet status
        if (!ci.isConnectingToInternet()) {
            // Without a connection nothing else is set up: no adapter, list or listeners are
            // created, and no download starts.
            ci.finestraNoIternet();
        } else {
            continua();
        }


        return rootView;
    }

    void continua() {
        adapter = new StruttureAdapterWithImage(getActivity());
        contenitore = (RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);
        g.query = null;
        int cat = s.cat;
        // Only categories 10 and 6 change the action bar title; any other value leaves it as it
        // was.
        if (cat == 10) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.servizi);
        }
        if (cat == 6) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.salute);
        }
        impostaSpinner();

        listView = (ListView) rootView.findViewById(R.id.lista);
        ///Aggiungere footer
        View footer = View.inflate(getActivity(), R.layout.footer_carica_altri_elementi, null);
        // The footer is added only when g.processoaggiornamento is false, but its button is still
        // looked up and wired below either way.
        if (!g.processoaggiornamento) {
            listView.addFooterView(footer);
        }
        foot = (TextView) footer.findViewById(R.id.altrielementi);
        foot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                aggiungi();
            }
        });
/////////footer
        ScaricaListView();

        editText = (EditText) rootView.findViewById(R.id.cerca);
        editText.setText("");
        g.queryRicerca = null;
        TextView buttonCerca = (TextView) rootView.findViewById(R.id.buttoncerca);

        buttonCerca.setOnClickListener(clicButtonCerca);
    }


    /**
     * First page, with offsets 0 and 100.
     */
    void ScaricaListView() {
        popola = new PopolaVariabileOnline(0, 100);
        popola.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SalvaIstanza istanza = new SalvaIstanza();

        // Both singletons are saved, so a recreated fragment rebuilds the same filters in
        // onCreateView.
        Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleSalute = istanza.inserisciVariabiliSalute();

        outState.putAll(bundleGlobale);
        outState.putAll(bundleSalute);

        super.onSaveInstanceState(outState);
    }

    private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void> {

        ArrayList<StrutturaDBClasse> strutture;

        /**
         * The offsets go into the fragment fields, not the task, so aggiungiOnline and
         * onPostExecute see the values of the most recently created task.
         */
        PopolaVariabileOnline(int limit1, int limit2) {
            limitprimo = limit1;
            limitsecondo = limit2;
            dialog = new ProgressDialog(getActivity());
        }


        protected void onPreExecute() {
            dialog.setMessage("Download strutture in corso...");
            // Skip showing the dialog when the activity is already finishing.
            if (!getActivity().isFinishing()) {
                dialog.show();
            }
        }

        protected Void doInBackground(Void... params) {

            // Runs off the UI thread. The URL always carries the position and both offsets, and
            // each filter below is added only when it is set.
            String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/StruttureNuovo.php?latitudine=" + g.miaLatitudine + "&longitudine=" + g.miaLongitudine + "&limit1=" + limitprimo + "&limit2=" + limitsecondo;
            // A positive s.cat is sent as macro; zero or a negative value falls back to the fixed
            // cat=11.
            if (s.cat > 0) {
                url += "&macro=" + s.cat;
            } else {
                url += "&cat=11";
            }

            if (g.comune > 0) {
                url += "&idcomune=" + g.comune;
            }
            if (s.sottocat > 0) {
                url += "&sottocat=" + s.sottocat;
            }
            if (g.idlocationfiltroricerca != null && g.idlocationfiltroricerca.length() > 0) {
                url += "&idstruttura=" + g.idlocationfiltroricerca;
            }

            try {
                // Only the free text is URL-encoded; the other parameters are numbers or an id
                // string appended as they are.
                if (g.queryRicerca != null && g.queryRicerca.length() > 0) {
                    url += "&ricerca=" + URLEncoder.encode(g.queryRicerca, "UTF-8");
                }

                JSONObject json = LeggiJSON.getJSONObject(url);
                // numerostrutture only drives the footer, for example 42 hides it and 100 or more
                // keeps it; the rows themselves come from the struttura array.
                int numerorecords = json.getInt("numerostrutture");
                JSONArray array = json.getJSONArray("struttura");

                final int visibilita = numerorecords < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
                foot.post(new Runnable() { public void run() { foot.setVisibility(visibilita); } });
                //se se mi scarica meno di 100 elementi elimina il footer perche non ce ne sono altri

                strutture = new ArrayList<StrutturaDBClasse>(array.length());
                // Every key is read with a strict getter, so one missing or mistyped field throws
                // and ends the loop, keeping only the rows already added.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject elemento = array.getJSONObject(i);

                    StrutturaDBClasse struttura = new StrutturaDBClasse();

                    struttura.ID = elemento.getInt("IDStruttura");
                    struttura.Immagine = elemento.getString("immagine");
                    struttura.Nome = elemento.getString("Nome");
                    struttura.Indirizzo = elemento.getString("Indirizzo");
                    struttura.NumeroCivico = elemento.getString("NumeroCivico");
                    struttura.Frazione = elemento.getString("Frazione");
                    struttura.Comune = elemento.getString("Comune");
                    struttura.Cap = elemento.getString("Cap");
                    //gli HtmlFromString servono per eliminare i caratteri di escape
                    struttura.Descrizione = Html.fromHtml((elemento.getString("Descrizione"))).toString();
                    struttura.Feature = elemento.getInt("Feature");
                    struttura.Latitudine = elemento.getDouble("Latitudine");
                    struttura.Longitudine = elemento.getDouble("Longitudine");
                    struttura.Youtube = elemento.getString("Youtube");
                    struttura.YoutubeEN = elemento.getString("YoutubeEN");
                    struttura.Categoria = elemento.getString("Categoria");
                    struttura.Sottocategoria = elemento.getString("Sottocategoria");
                    struttura.Dettagli = elemento.getString("Dettagli");


                    struttura.Booking = elemento.getString("Booking");
                    struttura.URLBooking = elemento.getString("URLBooking");


                    struttura.Telefono = elemento.getString("Telefono");
                    struttura.IDLocationCategorizzata = elemento.getInt("IDLocationCategorizzata");
                    struttura.IDCategoria = elemento.getInt("IDCategoria");
                    struttura.IDSottocategoria = elemento.getInt("IDSottocategoria");
                    struttura.IDComune = elemento.getInt("IDComune");
                    struttura.Distanza = elemento.getDouble("Distanza");
                    strutture.add(struttura);
                }

            } catch (IOException | JSONException e) {
                // Nothing is rethrown. strutture stays null if the request or the top-level parse
                // failed, and impostaAdapter then ends up in its NullPointerException branch.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismiss first, so the dialog is gone whether the result is empty, partial or null.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A later page follows the rows already shown.
            if (limitprimo > 0 && strutture != null && g.strutturefiltrate != null) {
                // limitprimo is 0 for every fresh load, so only footer pages reach this. For
                // example, 100 shown rows plus 100 new ones give 200, with the old rows first.
                strutture.addAll(0, g.strutturefiltrate);
            }
            g.strutturefiltrate = strutture;
            impostaAdapter();
        }

    }


    /**
     * g.queryComune gets a clause for the chosen town, or an empty string for none. The list is
     * then reloaded from offset 0, so no earlier page is prepended.
     */
    void filtraComune() {

        if (g.comune > 0) {
            g.queryComune = "AND IDSitoComuni = " + g.comune + " ";
        } else {
            g.queryComune = "";
        }
        popola = new PopolaVariabileOnline(0, 100);
        popola.execute();
    }//filtro comune selezionato da spinner

    void impostaAdapter() {
        // The adapter gets the same list object as g.strutturefiltrate.
        adapter.strutture = g.strutturefiltrate;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // A null list throws here and goes to the catch. An empty one gets a dialog that
            // cannot be cancelled, whose only button closes the activity.
            if (g.strutturefiltrate.size() == 0 && !getActivity().isFinishing()) {
                new AlertDialog.Builder(getActivity())
                        .setView(inflater.inflate(R.layout.nessun_elemento_trovato, null))
                        .setCancelable(false)
                        .setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .show();
            } else {
                adapter.notifyDataSetChanged();
                // This runs after every download, so the list is rebound and the row listener is
                // reinstalled each time.
                listView.setAdapter(adapter);
                itemClick();
            }
        } catch (NullPointerException e) {
            // the list shown is gone with the failed download, so it is emptied, not left to fail
            listView.setAdapter(null);
            Toast toast = Toast.makeText(getActivity(), "Problema di connessione, riprovare più tardi", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    void aggiungi() {
        aggiungiOnline();
    }

    private void aggiungiOnline() {

        // Next page: after the first load limitsecondo is 100, so this asks for 100 and 200, then
        // 200 and 300, and so on.
        popola = new PopolaVariabileOnline(limitsecondo, limitsecondo + 100);
        popola.execute();
    }

    void itemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same list object the adapter was given, so the stored place
                // is the row that was clicked.
                g.locationscelta = g.strutturefiltrate.get(position);
                // Kept in a field so onDetach can cancel it.
                numeroImmagini = new ScaricaNumeroImmagini(StruttureSaluteFragment.this);
                numeroImmagini.execute();
            }
        });
    }


    public void conImmagini() {
        // The intent carries no extras; the chosen place is left in g.locationscelta by itemClick.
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
        // Names keep the order of g.comuniOnline, and the click handler maps a picked name back to
        // its id by comparing text.
        for (int i = 0; i < g.comuniOnline.size(); i++) {
            nomicomuni.add(g.comuniOnline.get(i).Comune);
        }
        comuni.setVisibility(View.VISIBLE);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);
        comuni.setAdapter(adapter);
        comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                //azzera il filtro sulla struttura e la ricerca testuale
                g.idlocationfiltroricerca = null;
                editText.setText("");
                g.queryRicerca = null; // the cleared box no longer filters the list
                String selected = (String) adapter.getItemAtPosition(position);
                // The loop has no break, so if two towns share a name the last one wins, and if
                // none matches, g.comune keeps its earlier value.
                for (int i = 0; i < g.comuniOnline.size(); i++) {
                    if (g.comuniOnline.get(i).Comune.equals(selected)) {
                        g.comune = g.comuniOnline.get(i).IDComune;
                    }
                }


                AQuery aq = new AQuery(getView());
                SpinnerModel singoloComune = new SpinnerModel();
                // g.comuni is built once and then reused; it supplies the icon and title for the
                // chosen town id.
                if (g.comuni == null) {

                    g.comuni = singoloComune.creaSpinner(getActivity());
                }


                // If no entry has the chosen id, singoloComune stays the empty model created
                // above.
                for (int k = 0; k < g.comuni.size(); k++)
                    if (g.comune == g.comuni.get(k).IDComune)
                        singoloComune = g.comuni.get(k);


                // AQuery loads the image with memory and file caching and falls back to
                // logogrande.
                aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logogrande);
                aq.id(R.id.titolocomune).text(singoloComune.Comune);

                contenitore.setVisibility(View.VISIBLE);
                // Reloads the list for the new town. The text and place filters were cleared
                // above, so only category, subcategory and town apply.
                filtraComune();

            }
        });
    }


    private final View.OnClickListener clicButtonCerca = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String testo = editText.getText().toString();
            // The search needs at least 3 characters, for example "ospedale" runs but "os" only
            // shows the toast and leaves the search in force.
            if (testo.length() > 2) {
                // A valid search keeps the current town and subcategory filters and restarts from
                // offset 0, which drops rows from earlier pages.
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
    public void onDetach() {
        // Dismisses the dialog and cancels both tasks. A cancelled AsyncTask skips onPostExecute,
        // so impostaAdapter is not reached after detaching.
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
