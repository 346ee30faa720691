/*
 * Shows the private ads of the category chosen in annunciPrivatiGlobal, downloads the list over
 * the network and lets the user narrow it through a filter dialog. When the activity is created it
 * checks for a connection, builds a request with the user's coordinates and category, and starts
 * DownloadAnnunci; impostaAdapter then binds globals.annunciFiltrati to the list and opens
 * SchedaAnnuncioPrivato when an ad is tapped. The options menu opens a vehicle or a property
 * filter dialog, both built on one shared layout; applying it turns spinner positions into IDs
 * from the lists held in Globals and starts a new download. For vehicles, choosing a type runs
 * DownloadMarca and choosing a brand runs DownloadModello, and each refills the dependent spinners
 * and the matching Globals lists. State is shared through the Globals singleton and through the
 * dialogo, comuni and popola fields.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.TipologiaAnnunci;
import com.selnetia.palermo.adapter.AnnunciPrivatiAdapter;
import com.selnetia.palermo.interfaces.iFrammentoAnnuncio;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment che si occupa di scaricare l'elenco degli annunci utilizzando una AsyncTask.
 */
public class AnnunciPrivatiFragment extends Fragment implements iFrammentoAnnuncio {

    /**
     * vista con il layout delle varie view
     */
    private View rootView;
    /**
     * dialogo dei filtri
     */
    private Dialog dialogo;
    private int posizione;
    /**
     * pagina web in formato stringa
     */
    private String paginaPhp;
    /**
     * Assigned only in onActivityCreated, and only when a connection is present; impostaAdapter
     * attaches its adapter and item listener to it.
     */
    private ListView listView;
    /**
     * Holds the most recent list download, whether it is the first one or one started by a filter,
     * so onDetach can cancel it; each new download replaces this reference.
     */
    private DownloadAnnunci popola;
    /**
     * Shared singleton whose fields carry the ad list, the filter lists, the chosen comune and the
     * user's position between this fragment, the download tasks and the detail activity.
     */
    private final Globals globals = Globals.getInstance();
    private final AnnunciPrivatiGlobal annunciPrivatiGlobal = AnnunciPrivatiGlobal.getInstance();
    /**
     * array con le stringhe da utilizzare per riempire gli spinner
     */
    private final String[] numeroBagniLetti = {"Tutti", "min 1", "min 2", "min 3", "> 3"};
    /**
     * view con il campo di testo autocompletante
     */
    private AutoCompleteTextView comuni;
    private final int pos = 0;

    public AnnunciPrivatiFragment() {
    }

    /**
     * Returns the hosting activity, so it is null whenever getActivity is, before attach and after
     * detach.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            new SalvaIstanza();
        }
        // The category is taken from annunciPrivatiGlobal at its current posizione, so that index
        // must be set before this fragment is created; the title, the request and the choice of
        // filter dialog all read globals.categoriaAnnuncio afterwards.
        globals.categoriaAnnuncio = annunciPrivatiGlobal.categorieannunci.get(annunciPrivatiGlobal.posizione);
        globals.personalizzaTitolo((ActionBarActivity) getActivity());
        // Clearing the list means the filter menu reports a network error and impostaAdapter shows
        // one until the list is set again.
        globals.annunciFiltrati=null;
        if (savedInstanceState!=null && savedInstanceState.containsKey("comuni")) {
            globals.comuni = savedInstanceState.getParcelableArrayList("comuni");
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_annunci, container, false);
        // Without this call onCreateOptionsMenu is never invoked and the filter item does not
        // appear.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*
        Posso collegare ad internet e cominciare a lavorare
         */
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        // With no connection only the warning is shown: paginaPhp stays null, listView stays
        // unassigned and no download starts.
        if (!ci.isConnectingToInternet()) {
        /*
        se non ho collegamento ad internet, non connesso ad internet.
         */
            ci.finestraNoIternet();
        } else {
        /*
        se ho collegamento ad internet
         */
        /*
        creo una pagina web in formato stringa con parametri dati geografici dell'utente
         */
            paginaPhp = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/getAnnunciPrivati.php?lat=" + globals.miaLatitudine + "&lon=" + globals.miaLongitudine + "&cat=" + globals.categoriaAnnuncio;
                /*
                Analytics TP LOGGER
                */
            new LogTP(getActivity(), "Elenco annunci");
        /*
         inizio con il download della listview
         */
            /*
             listView dove visualizzo le info
               */
            listView = (ListView) rootView.findViewById(R.id.list);
            /*
            Se l'array è vuoto voglio che ricominci a scaricare, altrimenti crea l'adapter
             */
            if (globals.annunciFiltrati == null) {
                downloadListView();
            } else {
                impostaAdapter();
            }
        }

    }

    /**
     * Fills the comune field of the filter dialog with names from globals.comuniOnline and clears
     * any text left from an earlier dialog. Only picking a suggestion sets globals.comune, found
     * by matching the name to its IDComune. The loop does not stop at the first match, so with two
     * equal names the later entry's ID wins. Text that is typed but never picked from the list
     * leaves globals.comune as it was.
     */
    void impostaComuni(View vista) {
        comuni = (AutoCompleteTextView) vista.findViewById(R.id.comuni);
        comuni.setText("");
        ArrayList<String> nomicomuni = new ArrayList<>();
        for (int i = 0; i < globals.comuniOnline.size(); i++) {
            nomicomuni.add(globals.comuniOnline.get(i).Comune);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);
        comuni.setAdapter(adapter);
        comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Prende item
                String selected = (String) adapter.getItemAtPosition(position);
                for (int i = 0; i < globals.comuniOnline.size(); i++) {
                    if (globals.comuniOnline.get(i).Comune.equals(selected)) {
                        globals.comune = globals.comuniOnline.get(i).IDComune;
                    }
                }
            }
        });
    }

    /**
     * Qui si riempie il menu dall'alto
     *
     * @param menu        menu di opzioni dell'activity
     * @param inflater oggetto inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.annunci, menu);
    }

    /**
     * metodi legati alle varie voci di menu
     *
     * @param item voce di menu superiore
     * @return se il menu viene selezionato
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean onOptionsItemSelected;
        switch (item.getItemId()) {

            case R.id.filtriannuncio:
                // Any other category opens no dialog, yet the item is still reported as handled.
                // Without a downloaded list there are no filter lists either, so only the error is
                // shown.
                if (globals.annunciFiltrati == null) {
                    Toast.makeText(getActivity(), R.string.errorerete, Toast.LENGTH_SHORT).show();
                    onOptionsItemSelected = true;
                    break;
                }
                switch (globals.categoriaAnnuncio) {
                    case 1:
                        filtroMotori();
                        break;
                    case 2:
                        filtroImmobili();
                        break;
                }
                onOptionsItemSelected = true;
                break;
            default:
        /*
        Se non trova una corrispondenza nel menu in alto
         */
                onOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return onOptionsItemSelected;
    }


    /**
     * Reuses the property filter layout for vehicles: the four labels are renamed and the fuel row
     * is made visible. The brand, model and category spinners start without adapters in the new
     * view and are filled only after a vehicle type is chosen, through DownloadMarca and then
     * DownloadModello.
     */
    private void filtroMotori() {
        View vistaFiltri = View.inflate(getActivity(), R.layout.filtro_annuncio, null);
        TextView tipoContratto = (TextView) vistaFiltri.findViewById(R.id.label_tipologia_contratto);
        tipoContratto.setText("Tipo veicolo:");
        TextView tipoImmobile = (TextView) vistaFiltri.findViewById(R.id.label_tipologia_immobile);
        tipoImmobile.setText("Marca veicolo:");
        TextView letti = (TextView) vistaFiltri.findViewById(R.id.label_letti);
        letti.setText("Modello veicolo:");
        TextView bagni = (TextView) vistaFiltri.findViewById(R.id.label_bagni);
        bagni.setText("Categoria veicolo:");
        RelativeLayout contenitoreCarburante = (RelativeLayout) vistaFiltri.findViewById(R.id.contenitore_carburante);
        contenitoreCarburante.setVisibility(View.VISIBLE);
        impostaComuni(vistaFiltri);
        /*
        Imposto gli spinner
         */
        impostaSpinner(vistaFiltri);
        // The dialog is kept in the field so ordinamentoMotori can dismiss it after starting the
        // download; opening another dialog replaces the reference.
        dialogo = new Dialog(getActivity());
        dialogo.setContentView(vistaFiltri);
        dialogo.setTitle("Filtri e ordinamento");
        dialogo.setCancelable(true);
        dialogo.show();
        Button impostaFiltri = (Button) vistaFiltri.findViewById(R.id.applicafiltri);
        // The listener reads the spinners from this same view when the button is pressed, so the
        // values sent are the ones on screen at that moment.
        impostaFiltri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impostaFiltriOrdinamento(vistaFiltri);
            }
        });
    }

    /**
     * Uses the filter layout with its default labels and does not touch the fuel row; all four
     * spinners are filled at once from fixed arrays and globals.tipologieImmobiliari.
     */
    private void filtroImmobili() {
        View vistaFiltri = View.inflate(getActivity(), R.layout.filtro_annuncio, null);
        impostaComuni(vistaFiltri);
        /*
        Imposto gli spinner
         */
        impostaSpinner(vistaFiltri);
        dialogo = new Dialog(getActivity());
        dialogo.setContentView(vistaFiltri);
        dialogo.setTitle("Filtri e ordinamento");
        dialogo.setCancelable(true);
        dialogo.show();
        Button impostaFiltri = (Button) vistaFiltri.findViewById(R.id.applicafiltri);
        impostaFiltri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impostaFiltriOrdinamento(vistaFiltri);
            }
        });
    }

    /**
     * Runs when the apply button is pressed. An empty comune field resets globals.comune to 0,
     * which is then sent as comune=0; otherwise the last ID picked from the suggestions is kept.
     * The category then decides which spinners are read.
     */
    private void impostaFiltriOrdinamento(View vista) {
        comuni = (AutoCompleteTextView) vista.findViewById(R.id.comuni);
        if (comuni.getText().toString().equals("")) {
            globals.comune = 0;

        }
        switch (globals.categoriaAnnuncio) {
            case 1:
                ordinamentoMotori(vista);
                break;
            case 2:
                ordinamentoImmobili(vista);
                break;
        }

    }

    /**
     * Each spinner here has a "Tutti" or "Tutte" entry at position 0, ahead of the Globals list it
     * was built from, so position p maps to list index p - 1 and position 0 sends 0. For example,
     * the third entry of the type spinner (position 2) sends tipo =
     * globals.tipologieVeicoli.get(1).IDTipologia. A null Globals list, as after a failed brand or
     * model download, also sends 0.
     */
    private void ordinamentoMotori(View vista) {
           /*
        Tipo veicolo
         */
        Spinner spinnerTipologieVeicoli = (Spinner) vista.findViewById(R.id.tipo_contratto);
        int tipologiaVeicolo=0;
        if (globals.tipologieVeicoli != null && spinnerTipologieVeicoli.getSelectedItemPosition() > 0) {
            tipologiaVeicolo = globals.tipologieVeicoli.get(spinnerTipologieVeicoli.getSelectedItemPosition() - 1).IDTipologia;
        }
          /*
        Marca e modello
         */
        Spinner spinnerMarcaVeicolo = (Spinner) vista.findViewById(R.id.tipo_immobile);
        int marcaVeicolo = 0;
        if (globals.marcheVeicoli != null && spinnerMarcaVeicolo.getSelectedItemPosition() > 0) {
            marcaVeicolo = globals.marcheVeicoli.get(spinnerMarcaVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
        /*
        modello
         */
        Spinner spModelloVeicolo = (Spinner) vista.findViewById(R.id.letti);
        int modelloVeicolo = 0;
        if (globals.modelliVeicoli != null && spModelloVeicolo.getSelectedItemPosition() > 0) {
            modelloVeicolo = globals.modelliVeicoli.get(spModelloVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
        /*
        Categoria veicolo
         */
        Spinner categoriaVeicolo = (Spinner) vista.findViewById(R.id.bagni);
        int catVeicolo = 0;
        if (globals.categorieVeicoli != null && categoriaVeicolo.getSelectedItemPosition() > 0) {
            catVeicolo = globals.categorieVeicoli.get(categoriaVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
        /*
        carburante
         */
        Spinner carburanteVeicolo = (Spinner) vista.findViewById(R.id.carburante);
        int carbVeicolo = 0;
        if (globals.carburanti != null && carburanteVeicolo.getSelectedItemPosition() > 0) {
            carbVeicolo = globals.carburanti.get(carburanteVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
          /*
        Id checkbox dell'ordinamento
         */
        RadioGroup ordinamento = (RadioGroup) vista.findViewById(R.id.radio_ordina);
        int valoreOrdinamento = ordinamento.getCheckedRadioButtonId();
        View radioButton = ordinamento.findViewById(valoreOrdinamento);
        // ord is the zero-based position of the checked radio button among the group's children,
        // so checking the third button sends order=2.
        int ord = ordinamento.indexOfChild(radioButton);
         /*
        creo la pagina PHP
         */
          String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/getAnnunciPrivati.php?lat=" + globals.miaLatitudine + "&lon=" + globals.miaLongitudine + "&tipo=" + tipologiaVeicolo + "&marca=" + marcaVeicolo + "&modello=" + modelloVeicolo + "&tipologia=" + catVeicolo + "&carb=" + carbVeicolo + "&order=" + ord + "&comune=" + globals.comune+ "&cat=" + 1;
          /*
        lancio il download sotto forma di un thread
         */
          popola = new DownloadAnnunci(this, url);
          // The request carries the position, each filter ID, the order, globals.comune and cat=1.
          // The new task replaces popola, so onDetach cancels this one rather than the first
          // download.
          popola.execute();
        /*
        dismetto la finestra di dialogo
         */
          dialogo.dismiss();
    }

    /**
     * Unlike the vehicle path, the contract, beds and baths spinners send their raw positions:
     * contract 0, 1 or 2 for Tutti, In affitto and In vendita, and for beds or baths "min 2" sends
     * 2 and "> 3" sends 4. Only the property type is mapped to an ID.
     */
    private void ordinamentoImmobili(View vista) {
           /*
        Tipo di contratto ovvero affitto o vendita
         */
        Spinner spinnerAffittoVendita = (Spinner) vista.findViewById(R.id.tipo_contratto);
        int affittoVendita = spinnerAffittoVendita.getSelectedItemPosition();
          /*
        tipo di immobile
         */
        Spinner spinnerTipologiaImmobiliare = (Spinner) vista.findViewById(R.id.tipo_immobile);
        int tipoImmobile;
        if (spinnerTipologiaImmobiliare.getSelectedItemPosition() == 0) {
            tipoImmobile = 0;
        } else {
            // Position p maps to tipologieImmobiliari index p - 1, matching the way
            // impostaSpinnerTipologiaImmobiliare built the spinner with "Tutti" first.
            tipoImmobile = globals.tipologieImmobiliari.get(spinnerTipologiaImmobiliare.getSelectedItemPosition() - 1).IDTipologia;
        }
          /*
        numero di letti
         */
        Spinner spinnerLetti = (Spinner) vista.findViewById(R.id.letti);
        int numeroLetti = spinnerLetti.getSelectedItemPosition();
        /*
        Numero di bagni
         */
        Spinner spinnerBagni = (Spinner) vista.findViewById(R.id.bagni);
        int numeroBagni = spinnerBagni.getSelectedItemPosition();
          /*
        Id checkbox dell'ordinamento
         */
        RadioGroup ordinamento = (RadioGroup) vista.findViewById(R.id.radio_ordina);
        int valoreOrdinamento = ordinamento.getCheckedRadioButtonId();
        View radioButton = ordinamento.findViewById(valoreOrdinamento);
        int ord = ordinamento.indexOfChild(radioButton);
        /*
        creo la pagina PHP
         */
        String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/getAnnunciPrivati.php?lat=" + globals.miaLatitudine + "&lon=" + globals.miaLongitudine + "&contr=" + affittoVendita + "&tipoimm=" + tipoImmobile + "&letti=" + numeroLetti + "&bagni=" + numeroBagni + "&order=" + ord + "&comune=" + globals.comune+ "&cat=" + 2;
        /*
        lancio il download sotto forma di un thread
         */
        popola = new DownloadAnnunci(this, url);
        // The same as the vehicle path, with cat=2; popola is replaced before the dialog closes.
        popola.execute();
        /*
        dismetto la finestra di dialogo
         */
        dialogo.dismiss();
    }

    /**
     * Creazione dell'adapter con il download dei dati dal server
     */
    void downloadListView() {
        /*
        lancio il download sotto forma di un thread
         */
        popola = new DownloadAnnunci(this, paginaPhp);
        // Uses paginaPhp, so onActivityCreated must already have built that URL.
        popola.execute();
    }

    /**
     * Binds globals.annunciFiltrati to listView. An empty list shows a dialog that cannot be
     * cancelled and whose only button finishes the activity; in that case no new adapter is
     * attached, so listView keeps whatever adapter it had. The isFinishing check keeps that dialog
     * from being shown over an activity that is already closing.
     */
    @Override
    public void impostaAdapter() {
        // A failed download leaves the list null: the error is shown and the list is emptied.
        if (globals.annunciFiltrati == null) {
            Toast.makeText(getActivity(), R.string.errorerete, Toast.LENGTH_SHORT).show();
            listView.setAdapter(null);
            return;
        }
          /*
        creo l'adapter passandogli le varie informazioni
        */
        AnnunciPrivatiAdapter adapter = new AnnunciPrivatiAdapter(globals.annunciFiltrati, getActivity());
          /*
        notifico il cambiamento di dati
         */
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0 && !(getActivity().isFinishing())) {
            new AlertDialog.Builder(getActivity())
                    .setView(View.inflate(getActivity(), R.layout.nessun_elemento_trovato, null))
                    .setCancelable(false)
                    .setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .show();
        } else {
          /*
        infine attacco l'adapter alla listView
         */
            listView.setAdapter(adapter);
        }
        // The tapped position is used directly as an index into globals.annunciFiltrati, the list
        // the adapter was built from. The chosen ad reaches SchedaAnnuncioPrivato through
        // globals.annuncioscelto, not through the intent.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            /*
            Prendo i dati selezionati nella lista e li salvo in una variabile global
             */
                globals.annuncioscelto = globals.annunciFiltrati.get(position);
                 /*
            creo l'intent per andare ad una nuova activity
             */
                Intent intent = new Intent(getActivity(), SchedaAnnuncioPrivato.class);
               /*
            start dell'activity per la scheda annuncio
             */
                startActivity(intent);

            }

        });

    }

    /**
     * quando il fragment viene distrutto porto la categoria degli eventi a zero
     */
    @Override
    public void onDestroy() {
        // Only catEventi is reset; the ad list and the filter state in Globals are left as they
        // are.
        globals.catEventi = 0;
        super.onDestroy();
    }

    /**
     * quando il fragment viene staccato termino il thread del download degli annunci
     */
    @Override
    public void onDetach() {
        // Only the list download held in popola is cancelled, with interruption allowed; any brand
        // or model task that is running is not tracked here.
        if (popola != null) {
            popola.cancel(true);
        }
        super.onDetach();
    }

    /**
     * metodo onSaveInstanceState per salvare i dati globali in un bundle
     * @param outState bundle in cui salvare lo stato
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Collects Globals into eight bundles and merges them into outState. putAll overwrites
        // equal keys, so when two bundles share a key the one merged later wins; Offerte is merged
        // first and Mangiare last.
        super.onSaveInstanceState(outState);
        SalvaIstanza istanza = new SalvaIstanza();
        Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleTerritorio = istanza.inserisciVariabiliTerritorio();
        Bundle bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        Bundle bundleServizi = istanza.inserisciVariabiliShopping();
        Bundle bundleSalute = istanza.inserisciVariabiliSalute();
        Bundle bundleDormire = istanza.inserisciVariabiliDormire();
        Bundle bundleOfferte = istanza.inserisciVariabiliOfferte();
        Bundle bundleMangiare = istanza.inserisciVariabiliMangiare();
        outState.putAll(bundleOfferte);
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        outState.putAll(bundleDivertimento);
        outState.putAll(bundleServizi);
        outState.putAll(bundleSalute);
        outState.putAll(bundleDormire);
        outState.putAll(bundleMangiare);
    }

    /**
     * imposta uno spinner in base alla categoria dell'annuncio
     * @param view view di partenza dalla quale prendere gli spinner
     */
    private void impostaSpinner(View view) {
        // For category 1 only the type and fuel spinners are filled here, while brand, model and
        // category follow from the type choice. Any category other than 1 or 2 leaves every
        // spinner empty.
        switch (globals.categoriaAnnuncio) {
            case 1:
                //motori
                impostaSpinnerTipoVeicolo(view);
                            /*
                    Imposto gli spinner per la nuova categoria di filtri

                     */
                impostaSpinnerCarburanteVeicolo(view);
                break;
            case 2:
                //immobili
                impostaSpinnerAffittoVendita(view);
                impostaSpinnerTipologiaImmobiliare(view);
                impostaSpinnerLetti(view);
                impostaSpinnerBagni(view);
                break;
        }

    }

    /**
     * Each non-zero selection starts a DownloadMarca for the chosen type's ID, taken at position -
     * 1 to skip the "Tutti" entry. Skipping position 0 also covers the selection event a spinner
     * reports when its adapter is first set, so opening the dialog does not start a download.
     */
    private void impostaSpinnerTipoVeicolo(View vista) {
        /*
        Tipo di veicolo
         */
        Spinner spinnerTipologieVeicoli = (Spinner) vista.findViewById(R.id.tipo_contratto);
        ArrayList<String> tipologieVeicoli = new ArrayList<>();
        tipologieVeicoli.add("Tutti");
        for (int i = 0; i < globals.tipologieVeicoli.size(); i++) {
            tipologieVeicoli.add(globals.tipologieVeicoli.get(i).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, tipologieVeicoli);
        spinnerTipologieVeicoli.setAdapter(adapter);
        spinnerTipologieVeicoli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0) {
                    DownloadMarca marca = new DownloadMarca(globals.tipologieVeicoli.get(position - 1).IDTipologia, vista);
                    marca.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Receives the list that DownloadMarca has just stored in Globals, so the spinner positions
     * match what ordinamentoMotori looks up. Choosing a brand starts DownloadModello with its ID,
     * and the model spinner is refilled only when that task returns.
     */
    private void impostaSpinnerMarcaVeicolo(final ArrayList<TipologiaAnnunci> marche, final View vista) {
        /*
        Marca tipo veicolo
         */
        Spinner spinnerMarcaVeicolo = (Spinner) vista.findViewById(R.id.tipo_immobile);
        ArrayList<String> marcheVeicoli = new ArrayList<>();
        marcheVeicoli.add("Tutte");
        for (int i = 0; i < marche.size(); i++) {
            marcheVeicoli.add(marche.get(i).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, marcheVeicoli);
        spinnerMarcaVeicolo.setAdapter(adapter);
        spinnerMarcaVeicolo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0) {
                    DownloadModello modello = new DownloadModello(marche.get(position - 1).IDTipologia, vista);
                    modello.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Puts "Tutte" first, so position p means modelli index p - 1. It sets no listener, because
     * the model is read only when the filters are applied.
     */
    private void impostaSpinnerModelloVeicolo(ArrayList<TipologiaAnnunci> modelli, View vista) {
           /*
        modello tipo veicolo
         */
        Spinner spinnerModelloVeicolo = (Spinner) vista.findViewById(R.id.letti);
        ArrayList<String> modelliVeicoli = new ArrayList<>();
        modelliVeicoli.add("Tutte");
        for (int i = 0; i < modelli.size(); i++) {
            modelliVeicoli.add(modelli.get(i).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, modelliVeicoli);
        spinnerModelloVeicolo.setAdapter(adapter);
    }

    /**
     * Built the same way, with "Tutte" first; its entries come from the second request made by
     * DownloadMarca.
     */
    private void impostaSpinnerCategoriaVeicolo(ArrayList<TipologiaAnnunci> categorie, View vista) {
           /*
        categoria tipo veicolo
         */
        Spinner spinnerCategorieVeicolo = (Spinner) vista.findViewById(R.id.bagni);
        ArrayList<String> categorieVeicoli = new ArrayList<>();
        categorieVeicoli.add("Tutte");
        for (int i = 0; i < categorie.size(); i++) {
            categorieVeicoli.add(categorie.get(i).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, categorieVeicoli);
        spinnerCategorieVeicolo.setAdapter(adapter);
    }

    /**
     * Reads globals.carburanti, which must already be filled; ordinamentoMotori indexes the same
     * list at position - 1.
     */
    private void impostaSpinnerCarburanteVeicolo(View vista) {
        /*
        Tipo di carburante
         */
        Spinner spinnerCarburantiVeicolo = (Spinner) vista.findViewById(R.id.carburante);
        ArrayList<String> carburantiVeicoli = new ArrayList<>();
        carburantiVeicoli.add("Tutte");
        for (int i = 0; i < globals.carburanti.size(); i++) {
            carburantiVeicoli.add(globals.carburanti.get(i).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, carburantiVeicoli);
        spinnerCarburantiVeicolo.setAdapter(adapter);
    }

    /**
     * With these three fixed entries, the position itself is the contr value that
     * ordinamentoImmobili sends.
     */
    private void impostaSpinnerAffittoVendita(View vista) {
        /*
        Tipo di contratto ovvero affitto o vendita
          */
        Spinner spinnerAffittoVendita = (Spinner) vista.findViewById(R.id.tipo_contratto);
        String[] tipiContratto = {"Tutti", "In affitto", "In vendita"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, tipiContratto);
        spinnerAffittoVendita.setAdapter(adapter);
        spinnerAffittoVendita.setSelection(0);
    }

    /**
     * Built from the same globals.tipologieImmobiliari list that ordinamentoImmobili indexes at
     * position - 1.
     */
    private void impostaSpinnerTipologiaImmobiliare(View vista) {
        /*
        Tipo di immobile
         */
        Spinner spinnerTipologiaImmobiliare = (Spinner) vista.findViewById(R.id.tipo_immobile);
        ArrayList<String> tipologieImmobili = new ArrayList<>();
        tipologieImmobili.add("Tutti");
        for (int i = 0; i < globals.tipologieImmobiliari.size(); i++) {
            tipologieImmobili.add(globals.tipologieImmobiliari.get(i).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, tipologieImmobili);
        spinnerTipologiaImmobiliare.setAdapter(adapter);
    }

    /**
     * Shares numeroBagniLetti with the baths spinner; the position, not the label, is what gets
     * sent.
     */
    private void impostaSpinnerLetti(View vista) {
          /*
        numero di letti
         */
        Spinner spinnerLetti = (Spinner) vista.findViewById(R.id.letti);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, numeroBagniLetti);
        spinnerLetti.setAdapter(adapter);
        spinnerLetti.setSelection(0);
    }

    private void impostaSpinnerBagni(View vista) {
       /*
        numero di bagni
         */
        Spinner spinnerBagni = (Spinner) vista.findViewById(R.id.bagni);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, numeroBagniLetti);
        spinnerBagni.setAdapter(adapter);
        spinnerBagni.setSelection(0);
    }


    /**
     * AsyncTask of the class. It downloads the json data from a phpfile
     *
     */
    class DownloadModello extends AsyncTask<Void, Integer, Void> {
        /**
         * Stays null when the request or the parsing fails before the list is created;
         * onPostExecute uses that to choose between showing the error and refilling the spinner.
         */
        ArrayList<TipologiaAnnunci> modelli;
        private final int idMarca;
        /**
         * Built in the constructor on the UI thread from the filter view's context, and shown for
         * as long as the request runs.
         */
        private final ProgressDialog dialog;
        private final View vista;
        private final String urlsito;

        public DownloadModello(int idMarca, View vista) {
            this.idMarca = idMarca;
            dialog = new ProgressDialog(vista.getContext());
            this.vista = vista;
            // Read in the constructor so the background work needs no Context.
            urlsito = vista.getContext().getResources().getString(R.string.urlsito);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Attendere prego...");
            dialog.show();

        }

        /**
         * Runs scaricaModello off the UI thread; the result reaches onPostExecute only through the
         * modelli field.
         */
        @Override
        protected Void doInBackground(Void... params) {
            scaricaModello();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The models list in globals is replaced at the same moment as the model spinner's
            // adapter, so a later apply indexes the list on screen. A failed request leaves the
            // list null, which ordinamentoMotori treats as no model filter, and shows the error.
            globals.modelliVeicoli = modelli;
            if (modelli == null) {
                Toast.makeText(vista.getContext(), R.string.errorerete, Toast.LENGTH_SHORT).show();
            } else {
                impostaSpinnerModelloVeicolo(modelli, vista);
            }
        }

        /**
         * Requests the models for idMarca and turns each entry of the "modello" array into a
         * TipologiaAnnunci using IDModello and Modello. The list is created before the loop, so a
         * parse error on a later entry leaves the entries read so far rather than null.
         */
        private void scaricaModello() {

            try {

                JSONObject jobj = LeggiJSON.getJSONObject(urlsito + "/admin/dist/app/FiltroAnnuncioMotori.php?id=3&marca=" + idMarca + "&priv=1");
                JSONArray jsVettore = jobj.getJSONArray("modello");
                modelli = new ArrayList<>(jsVettore.length());
                for (int i = 0; i < jsVettore.length(); i++) {
                    TipologiaAnnunci modello = new TipologiaAnnunci();
                    JSONObject o = jsVettore.getJSONObject(i);
                    modello.IDTipologia = o.getInt("IDModello");
                    modello.Tipologia = o.getString("Modello");
                    modelli.add(modello);
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the brands and then the categories for one vehicle type on a background thread. Back
     * on the UI thread it stores both lists in Globals and refills the brand and category spinners
     * of the open filter view, with a progress dialog covering the wait. Each list stays null only
     * if its own request fails, independently of the other.
     */
    class DownloadMarca extends AsyncTask<Void, Integer, Void> {
        ArrayList<TipologiaAnnunci> marche;
        private final int idTipoveicolo;
        ArrayList<TipologiaAnnunci> categorie;
        private final ProgressDialog dialog;
        private final View vista;
        private final String urlsito;

        public DownloadMarca(int idTipoVeicolo, View vista) {
            this.idTipoveicolo = idTipoVeicolo;
            dialog = new ProgressDialog(vista.getContext());
            this.vista = vista;
            urlsito = vista.getContext().getResources().getString(R.string.urlsito);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Attendere prego...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            scaricaMarca();
            // The two requests are independent: a failure in scaricaMarca does not stop
            // scaricaCategoria from running.
            scaricaCategoria();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The globals are swapped on the UI thread together with the adapters, keeping the
            // position lookups in ordinamentoMotori aligned with what the spinners show. A list
            // whose request failed stays null, its spinner is left as it was and the error is
            // shown.
            globals.marcheVeicoli = marche;
            globals.categorieVeicoli = categorie;
            if (marche != null) {
                impostaSpinnerMarcaVeicolo(marche, vista);
            }
            if (categorie != null) {
                impostaSpinnerCategoriaVeicolo(categorie, vista);
            }
            if (marche == null || categorie == null) {
                Toast.makeText(vista.getContext(), R.string.errorerete, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Maps the IDMarca and Marca of each "marca" entry into a TipologiaAnnunci; on IOException
         * or JSONException the stack trace is printed and marche keeps whatever it held by then.
         */
        private void scaricaMarca() {

            try {

                JSONObject jobj = LeggiJSON.getJSONObject(urlsito + "/admin/dist/app/FiltroAnnuncioMotori.php?id=2&tipo=" + idTipoveicolo + "&priv=1");
                JSONArray jsVettore = jobj.getJSONArray("marca");
                marche = new ArrayList<>(jsVettore.length());
                for (int i = 0; i < jsVettore.length(); i++) {
                    TipologiaAnnunci marca = new TipologiaAnnunci();
                    JSONObject o = jsVettore.getJSONObject(i);
                    marca.IDTipologia = o.getInt("IDMarca");
                    marca.Tipologia = o.getString("Marca");
                    marche.add(marca);
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Follows the same pattern for the "tipologia" array, keyed by IDTipologia. This request
         * carries only the vehicle type, without the priv parameter that the brand and model
         * requests add.
         */
        private void scaricaCategoria() {

            try {

                JSONObject jobj = LeggiJSON.getJSONObject(urlsito + "/admin/dist/app/FiltroAnnuncioMotori.php?id=4&tipo=" + idTipoveicolo);
                JSONArray jsVettore = jobj.getJSONArray("tipologia");
                categorie = new ArrayList<>(jsVettore.length());
                for (int i = 0; i < jsVettore.length(); i++) {
                    TipologiaAnnunci categoria = new TipologiaAnnunci();
                    JSONObject o = jsVettore.getJSONObject(i);
                    categoria.IDTipologia = o.getInt("IDTipologia");
                    categoria.Tipologia = o.getString("Tipologia");
                    categorie.add(categoria);
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
