/*
 * Lists the eating places of a category, downloaded page by page as JSON and shown through
 * StruttureAdapterWithImage, with a town picker and a text search to narrow the list. onCreateView
 * resets the search state kept in the shared Globals object and, when a connection is available,
 * continua wires the views and starts the first download. Every load, whether first page, next
 * page, town choice or search, builds a new PopolaVariabileOnline, whose result is stored in
 * g.strutturefiltrate before impostaAdapter shows it. The adapter and the row click handler both
 * read that same list, so a row's position maps straight to a downloaded place.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

public class StruttureMangiareFragment extends Fragment {


    private View rootView;
    /**
     * g holds the filters, the town lists and the downloaded rows; man supplies the category and
     * subcategory used in the request.
     */
    private final Globals g = Globals.getInstance();
    private final MangiareGlobal man = MangiareGlobal.getInstance();
    private ListView listView;
    private int cat;
    //dichiara il dialog
    private ProgressDialog dialog;
    private StruttureAdapterWithImage adapter;
    private EditText editText;
    private RelativeLayout contenitore;
    private AutoCompleteTextView comuni;
    /**
     * Row range of the latest request, written by each PopolaVariabileOnline constructor; the
     * footer asks for the next range starting at limitsecondo.
     */
    private int limitprimo, limitsecondo;
    private ScaricaNumeroImmagini numeroImmagini;
    private TextView foot;
    private PopolaVariabileOnline popola;


    public StruttureMangiareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The town list saved by onSaveInstanceState comes back here, so the picker handler need
        // not rebuild it with SpinnerModel.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("comuni"))) {
            g.comuni = savedInstanceState.getParcelableArrayList("comuni");
        }
        rootView = inflater.inflate(R.layout.fragment_strutture, container, false);

        //azzera i filtri di ricerca
        g.idlocationfiltroricerca = null;
        g.comune = 0; // the town box starts empty, so no town of an earlier list filters this one

        // With no subcategory set in g, the town and search query strings from an earlier screen
        // are cleared as well.
        if (g.sottocat == 0) {
            g.queryComune = null;
            g.queryRicerca = null;
        }
        if (g.strutturefiltrate != null) {
            g.strutturefiltrate = null;
        }

        // Without a connection only the warning is shown and continua never runs, so the list,
        // adapter, footer and search button stay unset.
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        } else {
            continua();
        }
        return rootView;

    }

    void continua() {
        adapter = new StruttureAdapterWithImage(getActivity());
        contenitore = (RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);
        //rendi nullo la query
        g.query = null;

        //prendi il numero di categoria
        cat = man.cat;

        impostaSpinner();

        listView = (ListView) rootView.findViewById(R.id.lista);
        //imposta il footer per caricare altri elementi
        View footer = View.inflate(getActivity(), R.layout.footer_carica_altri_elementi, null);

        //se la base si sta aggiornando impedisce di visualizzare il footer
        if (!g.processoaggiornamento) {
            // While the base is being updated the footer is left out of the list, so no next-page
            // request can be made from it.
            listView.addFooterView(footer);
        }

        foot = (TextView) footer.findViewById(R.id.altrielementi);
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aggiungiOnLine();

            }
        });


        ScaricaListView();

        editText = (EditText) rootView.findViewById(R.id.cerca);
        editText.setText("");
        g.queryRicerca = null;
        TextView buttonCerca = (TextView) rootView.findViewById(R.id.buttoncerca);
        buttonCerca.setOnClickListener(clicButtonCerca);

    }

    void ScaricaListView() {
        //popola il listview con laltro thread di aggiornamento
        popola = new PopolaVariabileOnline(0, 100);
        popola.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        outState.putInt("cat", cat);
        outState.putParcelableArrayList("comuni", g.comuni);
        super.onSaveInstanceState(outState);
    }

    //funzione che serve per filtrare la stringa sulla str sql
    void filtraComune() {
        // g.comune holds the IDComune picked in the town box, with 0 meaning no town. For example,
        // town 12 gives "AND IDSitoComuni = 12 ", while 0 gives an empty fragment.
        if (g.comune > 0) {
            g.queryComune = "AND IDSitoComuni = " + g.comune + " ";

        } else {
            g.queryComune = "";
        }


        // A town change always restarts from the first range, 0 to 100; the download adds g.comune
        // to the URL as idcomune.
        popola = new PopolaVariabileOnline(0, 100);
        popola.execute();
    }

    void impostaAdapter() {
        // The adapter shares the list reference rather than holding its own rows.
        adapter.strutture = g.strutturefiltrate;

        try {
            // An empty result offers only a way back, which closes the host activity. A null list,
            // left by a failed download, throws here and falls into the catch.
            if ((g.strutturefiltrate.size() == 0) && (!getActivity().isFinishing())) {
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                View nessunElemento = View.inflate(getActivity(), R.layout.nessun_elemento_trovato, null);
                b.setView(nessunElemento);
                b.setCancelable(false);
                b.setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().finish();
                    }
                });

                b.show();


            } else {
                adapter.notifyDataSetChanged();
                // The adapter is set again and the click listener re-registered on every load, so
                // the rows always match the newest g.strutturefiltrate.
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

    private void aggiungiOnLine() {
        // Asks for the range after the one last loaded. For example, after the first page, 0 to
        // 100, a footer click requests 100 to 200.
        popola = new PopolaVariabileOnline(limitsecondo, limitsecondo + 100);
        popola.execute();
    }

    void itemClick() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                //passa i dati alla classe globale
                g.locationscelta = g.strutturefiltrate.get(position);

                //on item click va veifificare se ci sono immagini collegate a questo luogo
                numeroImmagini = new ScaricaNumeroImmagini(StruttureMangiareFragment.this);
                // Keeping the task in a field lets onDetach cancel it.
                numeroImmagini.execute();

            }

        });


    }


    /**
     * Opens SchedaLocation; the chosen row has already been left in g.locationscelta by the item
     * click.
     */
    public void conImmagini() {
        //se si spara la scheda con le immagini
        Intent intent = new Intent(getActivity(), SchedaLocation.class);
        startActivity(intent);
    }

    public void senzaImmagini() {
        Intent intent = new Intent(getActivity(), SchedaLocationNoImmagini.class);
        startActivity(intent);
    }


    private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void> {

        ArrayList<StrutturaDBClasse> strutture;

        PopolaVariabileOnline(int limit1, int limit2) {
            // The task is built on the UI thread before execute, so the range is in place before
            // the request is made. Each task replaces the shared dialog field with a new
            // ProgressDialog.
            limitprimo = limit1;
            limitsecondo = limit2;

            dialog = new ProgressDialog(getActivity());


        }

        @Override
        protected void onPreExecute() {
            //mostra il dialog
            dialog.setMessage("Download strutture in corso...");
            // No dialog is shown over an activity that is already finishing.
            if (!getActivity().isFinishing()) {
                dialog.show();
            }
        }


        @Override
        protected Void doInBackground(Void... params) {

            // A man.cat of 0 or less falls back to category 9. Of the appended values, only the
            // search text is URL-encoded.
            String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/StruttureNuovo.php?latitudine=" + g.miaLatitudine + "&longitudine=" + g.miaLongitudine + "&cat=" + (man.cat > 0 ? man.cat : 9) + "&limit1=" + limitprimo + "&limit2=" + limitsecondo;

            // Each optional filter is added only when set, so an unset town, subcategory, place id
            // or search leaves its parameter out entirely.
            if (g.comune > 0) {
                url += "&idcomune=" + g.comune;
            }
            if (man.sottocat > 0) {
                url += "&sottocat=" + man.sottocat;
            }

            if ((g.idlocationfiltroricerca != null) && (g.idlocationfiltroricerca.length() > 0)) {
                url += "&idstruttura=" + g.idlocationfiltroricerca;
            }

            if ((g.queryRicerca != null) && (g.queryRicerca.length() > 0)) {
                url += "&ricerca=" + Uri.encode(g.queryRicerca);
            }


            Log.v("url struttura", "" + url);
            try {
                // A JSON or IO failure before the list is created leaves strutture null, which
                // impostaAdapter reports as a connection problem. A failure partway through the
                // loop keeps the rows read so far.
                JSONObject json = LeggiJSON.getJSONObject(url);
                int numerorecords = json.getInt("numerostrutture");
                JSONArray array = json.getJSONArray("struttura");
                Log.v("lunghezza vettore", "" + array.length());

                final int visibilita = numerorecords < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
                foot.post(new Runnable() { public void run() { foot.setVisibility(visibilita); } });
                strutture = new ArrayList<StrutturaDBClasse>();
                //ciclo di riempimento delle strutture
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject elemento = array.getJSONObject(i);

                    //carica i valori nell'oggetto
                    StrutturaDBClasse struttura = new StrutturaDBClasse();

                    struttura.ID = elemento.getInt("IDStruttura");
                    struttura.Immagine = elemento.getString("immagine");
                    struttura.Nome = elemento.getString("Nome");
                    struttura.Indirizzo = elemento.getString("Indirizzo");
                    struttura.NumeroCivico = elemento.getString("NumeroCivico");
                    struttura.Frazione = elemento.getString("Frazione");
                    struttura.Comune = elemento.getString("Comune");
                    struttura.Cap = elemento.getString("Cap");
                    // Html.fromHtml turns the HTML description into plain text, dropping tags and
                    // decoding entities.
                    struttura.Descrizione = (Html.fromHtml(elemento.getString("Descrizione"))).toString();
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

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //chiudi dialog
            if ((dialog != null) && (dialog.isShowing())) {
                dialog.dismiss();
            }
            //prepara l'oggetto di base strutturefiltrate per l'adaptere
            // A later page follows the rows already shown.
            if ((limitprimo > 0) && (strutture != null) && (g.strutturefiltrate != null)) {
                // The older rows are put in front, so for example 100 shown rows plus 100 new ones
                // give 200 in order. A first range (limitprimo 0) replaces the list instead.
                strutture.addAll(0, g.strutturefiltrate);
            }
            g.strutturefiltrate = strutture;
            // The size logs as 0 when the download left no list.
            Log.i("dimensione array", "" + (strutture != null ? strutture.size() : 0));
            //carica l'adapter
            impostaAdapter();

        }

    }

    private final View.OnClickListener clicButtonCerca = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String testo = editText.getText().toString();
            // Searches need at least 3 characters. For example, "ab" is rejected, keeping the
            // search in force, and "abc" is sent.
            if (testo.length() > 2) {
                // The search keeps g.comune, so it narrows the chosen town, and it restarts from
                // the first 100 rows.
                g.queryRicerca = testo;
                popola = new PopolaVariabileOnline(0, 100);
                popola.execute();

            } else {
                Toast toast = Toast.makeText(getActivity(), "La ricerca deve contenere minimo 3 caratteri", Toast.LENGTH_LONG);
                toast.show();
            }

        }

    };


    private void impostaSpinner() {
        comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
        comuni.setText("");
        filtroComuneOnline();


    }

    private void filtroComuneOnline() {
        ArrayList<String> nomicomuni = new ArrayList<String>();
        // The dropdown offers the names in g.comuniOnline order; the selection handler maps a name
        // back to its id.
        for (int i = 0; i < g.comuniOnline.size(); i++) {
            nomicomuni.add(g.comuniOnline.get(i).Comune);
        }


        comuni.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);
        comuni.setAdapter(adapter);
        comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                g.idlocationfiltroricerca = null;
                editText.setText("");
                g.queryRicerca = null; // the cleared box no longer filters the list
                String selected = (String) adapter.getItemAtPosition(position);

                for (int i = 0; i < g.comuniOnline.size(); i++) {
                    // Matching is by name, so with duplicate names the last match wins. If nothing
                    // matches, g.comune keeps its earlier value.
                    if (g.comuniOnline.get(i).Comune.equals(selected)) {
                        g.comune = g.comuniOnline.get(i).IDComune;
                    }

                }


                AQuery aq = new AQuery(getView());
                SpinnerModel singoloComune = new SpinnerModel();
                // Built lazily here unless it was restored from the saved state in onCreateView.
                if (g.comuni == null) {
                    //riempi spinner gerarchico
                    g.comuni = singoloComune.creaSpinner(getActivity());

                }
                // If no entry has this id, singoloComune stays the empty model just created.
                for (int k = 0; k < g.comuni.size(); k++) {
                    if (g.comune == g.comuni.get(k).IDComune) {
                        singoloComune = g.comuni.get(k);
                    }
                }

                // AQuery loads the town image with memory and file caching and no target width,
                // showing logogrande if loading fails.
                aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logogrande);
                aq.id(R.id.titolocomune).text(singoloComune.Comune);
                contenitore.setVisibility(View.VISIBLE);
                filtraComune();
            }
        });
    }

    @Override
    public void onDetach() {
        // Cancelling with true also stops onPostExecute from running, so impostaAdapter never
        // calls getActivity on a detached fragment.
        if ((dialog != null) && (dialog.isShowing())) {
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


}
