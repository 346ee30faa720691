/*
 * Shows a list of places to stay, downloaded a page of up to 100 rows at a time from the site's
 * JSON service and filtered by town, subcategory and a free-text search. Filters and results live
 * in the shared Globals and DormireGlobal singletons: user actions set a filter field, then start
 * a new PopolaVariabileOnline task. That task reads those fields into the request, parses the rows
 * in the background and, back on the UI thread, stores them in g.strutturefiltrate before
 * impostaAdapter shows them. A tap on a row stores it in g.locationscelta and starts
 * ScaricaNumeroImmagini with this fragment. The fragment has conImmagini and senzaImmagini to open
 * the detail screens.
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

public class StruttureDormireFragment extends Fragment {
    private StruttureAdapterWithImage adapter;
    private final Globals g = Globals.getInstance();
    private final DormireGlobal dorm = DormireGlobal.getInstance();
    private View rootView;
    private ListView listView;
    private PopolaVariabileOnline popola;
    private TextView foot;
    private ScaricaNumeroImmagini numeroImmagini;
    private int limitprimo, limitsecondo;
    private AutoCompleteTextView comuni;
    private RelativeLayout contenitore;

    private EditText editText;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a process restart the singletons are empty, so they are refilled from the saved
        // bundle before any of them is read below.
        if (savedInstanceState != null) {
            //--------Istanzio la classe che imposta le variabili globali--------
            SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            istanza.creaVariabiliDormire(savedInstanceState);
        }
        rootView = inflater.inflate(R.layout.fragment_strutture, container, false);
        g.idlocationfiltroricerca = null;
        g.comune = 0; // the town box starts empty, so no town of an earlier list filters this one
        // The search and town query survive only when a subcategory is set in g.sottocat;
        // otherwise the list opens unfiltered.
        if (g.sottocat == 0) {
            g.queryComune = null;
            g.queryRicerca = null;
        }
        if (g.strutturefiltrate != null)
                g.strutturefiltrate = null;
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        // With no connection only the warning is shown: continua never runs, so adapter, listView
        // and footer stay null.
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        } else
            continua();
        return rootView;
    }

    /**
     * Wires the whole screen and starts the first download. impostaSpinner must run before any
     * task ends, because the town box and contenitore it sets are used by later clicks.
     */
    void continua() {
        adapter = new StruttureAdapterWithImage(getActivity());
        contenitore = (RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);
        g.query = null;
        impostaSpinner();
        listView = (ListView) rootView.findViewById(R.id.lista);
        View footer = View.inflate(getActivity(), R.layout.footer_carica_altri_elementi, null);
        // The footer is skipped while g.processoaggiornamento is set, yet foot is still kept, so
        // the download task can change its visibility without a null check.
        if (!g.processoaggiornamento)
            listView.addFooterView(footer);
        foot = (TextView) footer.findViewById(R.id.altrielementi);
        foot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                aggiungi();
            }
        });
        ScaricaListView();
        editText = (EditText) rootView.findViewById(R.id.cerca);
        editText.setText("");
        g.queryRicerca = null;
        //-----Cliccando sul pulsante cerca
        TextView buttonCerca = (TextView) rootView.findViewById(R.id.buttoncerca);
        buttonCerca.setOnClickListener(clicButtonCerca);
    }

    /**
     * Always asks for the first page, rows 0 to 100, with whatever filters are in force.
     */
    void ScaricaListView() {
        popola = new PopolaVariabileOnline(0, 100);
        popola.execute();
    }

    //-------METODO PER SALVARE LO STATO DELLE VARIABILI GLOBALI--------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        SalvaIstanza istanza = new SalvaIstanza();
        Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleDormire = istanza.inserisciVariabiliDormire();
        // Both bundles go into one; if a key appears in both, the value from the DormireGlobal
        // bundle wins because it is copied second.
        outState.putAll(bundleGlobale);
        outState.putAll(bundleDormire);
        super.onSaveInstanceState(outState);
    }

    //---------Metodo per filtrare le location in base al comune------
    void filtraComune() {
        if (g.comune > 0)
            g.queryComune = "AND IDSitoComuni = " + g.comune + " ";
        else
            g.queryComune = "";
        popola = new PopolaVariabileOnline(0, 100);
        popola.execute();
    }

    //---------Metodo per impostare l'adattatore------
    void impostaAdapter() {
        adapter.strutture = g.strutturefiltrate;
        LayoutInflater inflater = (LayoutInflater) 
        		getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // When the activity is already finishing, an empty list skips the dialog and falls to
            // the else branch, which sets an empty adapter.
            if (g.strutturefiltrate.size() == 0 && !getActivity().isFinishing())
                new AlertDialog.Builder(getActivity())
                        .setView(inflater.inflate(R.layout.nessun_elemento_trovato, null))
                        .setCancelable(false)
                        .setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().finish();
                            }
                        })
                        .show();
            else {
                adapter.notifyDataSetChanged();
                // Setting the adapter again after every page moves the list back to the top.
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

    //-----METODO CI CLICK SUL PULSANTE CERCA-------
    private final View.OnClickListener clicButtonCerca = new View.OnClickListener() {
        public void onClick(View v) {
            String testo = editText.getText().toString();
            // A search needs at least 3 characters, so "ab" only shows a toast and the search in
            // force stays. A valid search restarts at rows 0 to 100.
            if (testo.length() > 2) {
                // g.comune is left as it is, so a search runs inside the town already chosen.
                g.queryRicerca = testo;
                popola = new PopolaVariabileOnline(0, 100);
                popola.execute();
            } else {
                Toast toast = Toast.makeText(getActivity(), "La ricerca deve contenere minimo 3 caratteri", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    };

    //-----METODO CI CLICK SUL FOOTER PER AGGIUNGERE ALTRI ELEMENTI-------
    void aggiungi() {
        aggiungiOnline();
    }

    //-----METODO CI CLICK SUL FOOTER PER AGGIUNGERE DA BASE DATI ONLINE-------
    private void aggiungiOnline() {
        // Continues from the last upper bound. After the first page (0, 100) the next is (100,
        // 200), then (200, 300). The constructor stores the new bounds before the task runs.
        popola = new PopolaVariabileOnline(limitsecondo, limitsecondo + 100);
        popola.execute();
    }

    //----METODO PER ESTRARRE I DATI DELL'ITEM CLICCATO----
    void itemClick() {
        // position indexes g.strutturefiltrate directly, which holds because the footer is added
        // after the rows and is not clickable as an item here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.locationscelta = g.strutturefiltrate.get(position);
                numeroImmagini = new ScaricaNumeroImmagini(StruttureDormireFragment.this);
                numeroImmagini.execute();

            }
        });

    }

    public void conImmagini() {
        // The intent carries no extras; the chosen row is held only in g.locationscelta.
        Intent intent = new Intent(getActivity(), SchedaLocation.class);
        startActivity(intent);
    }

    public void senzaImmagini() {
        Intent intent = new Intent(getActivity(), SchedaLocationNoImmagini.class);
        startActivity(intent);
    }

    //---------------------Metodo per impostare il filtro dei comuni -------------
    private void impostaSpinner() {
        //---------Imposto il campo di scelta dei comuni
        comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
        comuni.setText("");
        filtroComuneOnline();
    }
    //------METODO PER FILTRARE IL COMUNE TRAMITE LE INFO ONLINE-----

    private void filtroComuneOnline() {
        // The dropdown shows names only; the matching ID is found again by name when one is
        // picked.
        final ArrayList<String> nomicomuni = new ArrayList<String>();
        for (int i = 0; i < g.comuniOnline.size(); i++)
            nomicomuni.add(g.comuniOnline.get(i).Comune);
        comuni.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);
        comuni.setAdapter(adapter);
        comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            	g.idlocationfiltroricerca = null;
            	editText.setText("");
            	g.queryRicerca = null; // the cleared box no longer filters the list
                String selected = (String) adapter.getItemAtPosition(position);
                // No break: if two towns share a name, the last one in g.comuniOnline sets
                // g.comune. If no name matches, g.comune keeps its old value.
                for (int i = 0; i < g.comuniOnline.size(); i++) {
                    if (g.comuniOnline.get(i).Comune.equals(selected))
                        g.comune = g.comuniOnline.get(i).IDComune;
                }
                AQuery aq = new AQuery(getView());
                SpinnerModel singoloComune = new SpinnerModel();
                // The list with icons is built once, on first use, and kept in Globals.
                if (g.comuni == null) {
                    g.comuni = singoloComune.creaSpinner(getActivity());
                }
                // When no entry has the chosen ID, singoloComune stays the fresh empty model. Its
                // null image then falls back to logogrande.
                for (int k = 0; k < g.comuni.size(); k++) {
                    if (g.comune == g.comuni.get(k).IDComune) {
                        singoloComune = g.comuni.get(k);
                    }
                }

                aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logogrande);
                aq.id(R.id.titolocomune).text(singoloComune.Comune);
                contenitore.setVisibility(View.VISIBLE);
                filtraComune();

            }
        });
    }

    /**
     * Each instance overwrites the fragment's limitprimo, limitsecondo and dialog. So when a task
     * finishes, it reads the bounds of the task started most recently.
     */
    private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void> {
        ArrayList<StrutturaDBClasse> strutture;

        /**
         * The dialog is created here, on the UI thread, because it needs the activity.
         */
        PopolaVariabileOnline(int limit1, int limit2) {
            limitprimo = limit1;
            limitsecondo = limit2;
            dialog = new ProgressDialog(getActivity());
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Download strutture in corso...");
            // Showing a dialog on a finishing activity would fail, so it is skipped then.
            if (!getActivity().isFinishing())
                dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = getActivity().getResources().getString(R.string.urlsito) +
                    "/admin/dist/app/StruttureNuovo.php?" +
                    "latitudine=" + g.miaLatitudine
                    + "&longitudine=" + g.miaLongitudine + "&cat=" + (dorm.cat > 0 ? dorm.cat : 3) + "&limit1=" + limitprimo + "&limit2=" + limitsecondo;
            if (g.comune > 0)
                url = url + "&idcomune=" + g.comune;
            if (dorm.sottocat > 0)
                url = url + "&sottocat=" + dorm.sottocat;
            if (g.idlocationfiltroricerca != null && g.idlocationfiltroricerca.length() > 0)
                url = url + "&idstruttura=" + g.idlocationfiltroricerca;
            // Only the search text is URL-encoded; the other values are numbers or an ID string
            // that is sent as given.
            if (g.queryRicerca != null && g.queryRicerca.length() > 0)
                url = url + "&ricerca=" + android.net.Uri.encode(g.queryRicerca);
            try {
            	JSONArray arrayStrutture = LeggiJSON.getJSONObject(url).getJSONArray("struttura");
                // Exactly 100 rows means there may be more, so the footer stays. A short page such
                // as 37 rows hides it.
                final int visibilita = arrayStrutture.length() < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
                foot.post(new Runnable() { public void run() { foot.setVisibility(visibilita); } });
                strutture = new ArrayList<StrutturaDBClasse>(arrayStrutture.length());
                for (int i = 0; i < arrayStrutture.length(); i++) {
                    JSONObject oggetto = arrayStrutture.getJSONObject(i);
                    StrutturaDBClasse str = new StrutturaDBClasse();
                    str.ID = oggetto.getInt("IDStruttura");
                    str.Immagine = oggetto.getString("immagine");
                    str.Nome = oggetto.getString("Nome");
                    str.Indirizzo = oggetto.getString("Indirizzo");
                    str.NumeroCivico = oggetto.getString("NumeroCivico");
                    str.Frazione = oggetto.getString("Frazione");
                    str.Comune = oggetto.getString("Comune");
                    str.Cap = oggetto.getString("Cap");
                    // Descrizione comes as HTML and is stored as plain text, without tags.
                    str.Descrizione = Html.fromHtml(oggetto.getString("Descrizione")).toString();
                    str.Feature = oggetto.getInt("Feature");
                    str.Latitudine = oggetto.getDouble("Latitudine");
                    str.Longitudine = oggetto.getDouble("Longitudine");
                    str.Youtube = oggetto.getString("Youtube");
                    str.YoutubeEN = oggetto.getString("YoutubeEN");
                    str.Categoria = oggetto.getString("Categoria");
                    str.Sottocategoria = oggetto.getString("Sottocategoria");
                    str.Dettagli = oggetto.getString("Dettagli");
                    str.Booking = oggetto.getString("Booking");
                    str.URLBooking = oggetto.getString("URLBooking");
                    str.Telefono = oggetto.getString("Telefono");
                    str.IDLocationCategorizzata = oggetto.getInt("IDLocationCategorizzata");
                    str.IDCategoria = oggetto.getInt("IDCategoria");
                    str.IDSottocategoria = oggetto.getInt("IDSottocategoria");
                    str.IDComune = oggetto.getInt("IDComune");
                    str.Distanza = oggetto.getDouble("Distanza");
                    // A failure part-way through the loop is caught below with the list already
                    // made, so the rows parsed before it are kept and shown.
                    strutture.add(str);
                }
            } catch (IOException | JSONException e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is closed first, so it never stays over the error toast or the
            // empty-result dialog.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // This is null when the request or parsing failed before the list was created;
            // impostaAdapter handles that case. A later page follows the rows already shown.
            if (limitprimo > 0 && strutture != null && g.strutturefiltrate != null)
                strutture.addAll(0, g.strutturefiltrate);
            g.strutturefiltrate = strutture;
            impostaAdapter();
        }
    }

    //------------chiudo la barra di avanzamento prima di cambiare schermata-------------
    @Override
    public void onDetach() {
        // The dialog is closed and both tasks cancelled before the activity goes. A cancelled
        // AsyncTask skips onPostExecute, so impostaAdapter does not run without an activity.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (popola != null)
            popola.cancel(true);
        if (numeroImmagini != null)
            numeroImmagini.cancel(true);
        super.onDetach();
    }
}
