/*
 * Shows a list of classified ads for one category and lets the user narrow it with a filter
 * dialog. The category comes from the hosting activity's "posizione" extra. The unfiltered query
 * URL is built from the device position kept in the Globals singleton and handed to
 * DownloadAnnunci. impostaAdapter then turns globals.annunciFiltrati into the list. The options
 * menu opens one shared filter layout, set up for vehicles (category 1) or real estate (category
 * 2). For vehicles, picking a type starts DownloadMarca, which fills the brand and
 * vehicle-category spinners, and picking a brand starts DownloadModello, which fills the model
 * spinner. Applying the dialog turns spinner positions into query parameters and starts a new
 * DownloadAnnunci. All of these steps share state only through Globals fields.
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
import com.selnetia.palermo.adapter.AnnunciAdapter;
import com.selnetia.palermo.interfaces.iFrammentoAnnuncio;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnunciFragment extends Fragment implements iFrammentoAnnuncio {
    /**
     * Shared singleton holding the category, the downloaded ad list, the filter lists and the
     * chosen town; this fragment and its tasks read and write it directly.
     */
    private final Globals globals = Globals.getInstance();
    private final OfferteGlobal offerteGlobal = OfferteGlobal.getInstance();
    private final int pos = 0;
    /**
     * Labels shared by the beds and baths spinners; the selected index itself is sent as the
     * count, e.g. "min 2" sends 2 and "> 3" sends 4.
     */
    private final String[] numeroBagniLetti = {"Tutti", "min 1", "min 2", "min 3", "> 3"};
    private ListView listView;
    /**
     * The most recent list download; each filter run replaces the reference, and only this one is
     * cancelled in onDetach.
     */
    private DownloadAnnunci popola;
    /**
     * Index into offerteGlobal.categorieofferte; stays 0 when the intent has no "posizione" extra.
     */
    private int posizione;
    private AutoCompleteTextView comuni;
    private View rootView;
    /**
     * The filter dialog last shown; the ordinamento methods dismiss it once the new download has
     * started.
     */
    private Dialog dialogo;
    /**
     * Unfiltered list URL, built in onActivityCreated and reused by downloadListView.
     */
    private String paginaPhp;

    /**
     * Returns the hosting activity, so it is null while the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The object is not kept; only constructing it matters on restore.
        if (savedInstanceState != null) {
            new SalvaIstanza();
        }
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("posizione")) {
            posizione = intent.getIntExtra("posizione", 1);
        }
        // The category value picked here drives the menu, the spinner setup and the URLs, which
        // only handle 1 and 2.
        globals.categoriaAnnuncio = offerteGlobal.categorieofferte.get(posizione);
        globals.personalizzaTitolo((ActionBarActivity) getActivity());
        // onCreateView runs before onActivityCreated, so its null check sees no list and a fresh
        // download is always started instead of reusing an earlier list.
        globals.annunciFiltrati = null;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("comuni")) {
                // Restores the town list if the saved state holds it under "comuni".
                globals.comuni = savedInstanceState.getParcelableArrayList("comuni");
            }
        }
        rootView = inflater.inflate(R.layout.fragment_annunci, container, false);
        // Without this the fragment's filter item would not appear in the action bar menu.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        // With no connection only the notice is shown: no URL is built and listView is not looked
        // up.
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        } else {
            // Only position and category are sent, so the server applies no filter.
            paginaPhp = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/getAnnunci.php?lat=" + globals.miaLatitudine + "&lon=" + globals.miaLongitudine + "&cat=" + globals.categoriaAnnuncio;
            new LogTP(getActivity(), "Elenco annunci");
            listView = (ListView) rootView.findViewById(R.id.list);
            if (globals.annunciFiltrati == null) {
                downloadListView();

            } else {
                impostaAdapter();
            }
        }
    }

    /**
     * Fills the town box from globals.comuniOnline, and picking a name stores the matching
     * IDComune in globals.comune. Clearing the text does not reset globals.comune;
     * impostaFiltriOrdinamento does that when the box is empty on apply. If two towns share a
     * name, the last matching ID wins.
     */
    void impostaComuni(View view) {
        comuni = (AutoCompleteTextView) view.findViewById(R.id.comuni);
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
                String selected = (String) adapter.getItemAtPosition(position);
                for (int i = 0; i < globals.comuniOnline.size(); i++) {
                    if (globals.comuniOnline.get(i).Comune.equals(selected)) {
                        globals.comune = globals.comuniOnline.get(i).IDComune;
                    }
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.annunci, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of this call is ignored; the switch decides what is returned.
        super.onOptionsItemSelected(item);
        boolean restituisci;
        switch (item.getItemId()) {
            case R.id.filtriannuncio:
                // Categories other than 1 and 2 open no dialog, but the item is still reported as
                // handled. Without a downloaded list there are no filter lists either, so only the
                // error is shown.
                if (globals.annunciFiltrati == null) {
                    Toast.makeText(getActivity(), R.string.errorerete, Toast.LENGTH_SHORT).show();
                    restituisci = true;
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
                restituisci = true;
                break;
            default:
                restituisci = super.onOptionsItemSelected(item);
                break;
        }
        return restituisci;
    }

    /**
     * Relabels the four shared controls so that tipo_contratto is the vehicle type, tipo_immobile
     * the brand, letti the model and bagni the category. ordinamentoMotori reads them back by the
     * same IDs. Only type and fuel are filled now; brand, model and category are filled when their
     * downloads finish.
     */
    private void filtroMotori() {
        // Il layout dei filtri immobiliari viene riutilizzato per i veicoli
        final View vistaFiltri = View.inflate(getActivity(), R.layout.filtro_annuncio, null);
        TextView tipoContratto = (TextView) vistaFiltri.findViewById(R.id.label_tipologia_contratto);
        tipoContratto.setText("Tipo veicolo:");
        TextView tipoImmobile = (TextView) vistaFiltri.findViewById(R.id.label_tipologia_immobile);
        tipoImmobile.setText("Marca veicolo:");
        TextView letti = (TextView) vistaFiltri.findViewById(R.id.label_letti);
        letti.setText("Modello veicolo:");
        TextView bagni = (TextView) vistaFiltri.findViewById(R.id.label_bagni);
        bagni.setText("Categoria veicolo:");
        ((RelativeLayout) vistaFiltri.findViewById(R.id.contenitore_carburante)).setVisibility(View.VISIBLE);
        impostaComuni(vistaFiltri);
        impostaSpinner(vistaFiltri);
        // A new dialog is built each time and replaces the field, so dismissal always targets the
        // latest one.
        dialogo = new Dialog(getActivity());
        dialogo.setContentView(vistaFiltri);
        dialogo.setTitle("Filtri e ordinamento");
        dialogo.setCancelable(true);
        dialogo.show();
        // The listener passes the same inflated view along, so the spinners read on apply are this
        // dialog's own.
        Button impostaFiltri = (Button) vistaFiltri.findViewById(R.id.applicafiltri);
        impostaFiltri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impostaFiltriOrdinamento(vistaFiltri);
            }
        });
    }

    /**
     * Uses the layout with its own labels and fills the contract, typology, beds and baths
     * spinners through impostaSpinner.
     */
    private void filtroImmobili() {
        final View vistaFiltri = View.inflate(getActivity(), R.layout.filtro_annuncio, null);
        impostaComuni(vistaFiltri);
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
     * An empty town box means all towns (comune 0). Otherwise the ID from the last dropdown pick
     * is kept, even if the text was edited afterwards. Categories other than 1 and 2 do nothing,
     * and the dialog stays open.
     */
    private void impostaFiltriOrdinamento(View vista) {
        comuni = (AutoCompleteTextView) vista.findViewById(R.id.comuni);
        if (comuni.getText().toString().equals("")) globals.comune = 0;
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
     * Every spinner has an "all" entry at position 0, so position p > 0 maps to list element p -
     * 1. For example, position 3 sends globals.tipologieVeicoli.get(2).IDTipologia. Position 0 or
     * a null list sends 0, meaning no filter.
     */
    private void ordinamentoMotori(View vista) {
        Spinner spinnerTipologieVeicoli = (Spinner) vista.findViewById(R.id.tipo_contratto);
        int tipologiaVeicolo = 0;
        if (globals.tipologieVeicoli != null && spinnerTipologieVeicoli.getSelectedItemPosition() > 0) {
            tipologiaVeicolo = globals.tipologieVeicoli.get(spinnerTipologieVeicoli.getSelectedItemPosition() - 1).IDTipologia;
        }
        Spinner spinnerMarcaVeicolo = (Spinner) vista.findViewById(R.id.tipo_immobile);
        int marcaVeicolo = 0;
        // The brand, model and category lists are the ones the last DownloadMarca or
        // DownloadModello stored, so they match what the spinners show.
        if (globals.marcheVeicoli != null && spinnerMarcaVeicolo.getSelectedItemPosition() > 0) {
            marcaVeicolo = globals.marcheVeicoli.get(spinnerMarcaVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
        Spinner spModelloVeicolo = (Spinner) vista.findViewById(R.id.letti);
        int modelloVeicolo = 0;
        if (globals.modelliVeicoli != null && spModelloVeicolo.getSelectedItemPosition() > 0) {
            modelloVeicolo = globals.modelliVeicoli.get(spModelloVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
        Spinner categoriaVeicolo = (Spinner) vista.findViewById(R.id.bagni);
        int catVeicolo = 0;
        if (globals.categorieVeicoli != null && categoriaVeicolo.getSelectedItemPosition() > 0) {
            catVeicolo = globals.categorieVeicoli.get(categoriaVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
        Spinner carburanteVeicolo = (Spinner) vista.findViewById(R.id.carburante);
        int carbVeicolo = 0;
        if (globals.carburanti != null && carburanteVeicolo.getSelectedItemPosition() > 0) {
            carbVeicolo = globals.carburanti.get(carburanteVeicolo.getSelectedItemPosition() - 1).IDTipologia;
        }
        RadioGroup ordinamento = (RadioGroup) vista.findViewById(R.id.radio_ordina);
        // The order value is the checked button's index in the group, e.g. the second button sends
        // 1. With nothing checked the ID is -1, findViewById returns null and indexOfChild gives
        // -1.
        int valoreOrdinamento = ordinamento.getCheckedRadioButtonId();
        View radioButton = ordinamento.findViewById(valoreOrdinamento);
        int ord = ordinamento.indexOfChild(radioButton);
        String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/getAnnunci.php?lat=" + globals.miaLatitudine + "&lon=" + globals.miaLongitudine + "&tipo=" + tipologiaVeicolo + "&marca=" + marcaVeicolo + "&modello=" + modelloVeicolo + "&tipologia=" + catVeicolo + "&carb=" + carbVeicolo + "&order=" + ord + "&comune=" + globals.comune + "&cat=" + globals.categoriaAnnuncio;
        // The dialog is dismissed as soon as the task starts, without waiting for the result.
        popola = new DownloadAnnunci(this, url);
        popola.execute();
        dialogo.dismiss();
    }

    /**
     * Contract, beds and baths send their raw positions, e.g. "In vendita" sends contr=2. Only the
     * typology maps through p - 1 to an IDTipologia. This endpoint gets no cat parameter.
     */
    private void ordinamentoImmobili(View vista) {
        Spinner spinnerAffittoVendita = (Spinner) vista.findViewById(R.id.tipo_contratto);
        int affittoVendita = spinnerAffittoVendita.getSelectedItemPosition();
        Spinner spinnerTipologiaImmobiliare = (Spinner) vista.findViewById(R.id.tipo_immobile);
        int tipoImmobile;
        if (spinnerTipologiaImmobiliare.getSelectedItemPosition() == 0) tipoImmobile = 0;
        else
            tipoImmobile = globals.tipologieImmobiliari.get(spinnerTipologiaImmobiliare.getSelectedItemPosition() - 1).IDTipologia;
        Spinner spinnerLetti = (Spinner) vista.findViewById(R.id.letti);
        int numeroLetti = spinnerLetti.getSelectedItemPosition();
        Spinner spinnerBagni = (Spinner) vista.findViewById(R.id.bagni);
        int numeroBagni = spinnerBagni.getSelectedItemPosition();
        RadioGroup ordinamento = (RadioGroup) vista.findViewById(R.id.radio_ordina);
        int valoreOrdinamento = ordinamento.getCheckedRadioButtonId();
        View radioButton = ordinamento.findViewById(valoreOrdinamento);
        int ord = ordinamento.indexOfChild(radioButton);
        String url = getActivity().getResources().getString(R.string.urlsito) + "/admin/dist/app/getAnnunciImmobiliari.php?lat=" + globals.miaLatitudine + "&lon=" + globals.miaLongitudine + "&contr=" + affittoVendita + "&tipoimm=" + tipoImmobile + "&letti=" + numeroLetti + "&bagni=" + numeroBagni + "&order=" + ord + "&comune=" + globals.comune;
        popola = new DownloadAnnunci(this, url);
        popola.execute();
        dialogo.dismiss();
    }

    /**
     * Unfiltered reload using the URL from onActivityCreated.
     */
    void downloadListView() {
        popola = new DownloadAnnunci(this, paginaPhp);
        popola.execute();
    }

    @Override
    public void impostaAdapter() {
        // A failed download leaves the list null: the error is shown and the list is emptied.
        if (globals.annunciFiltrati == null) {
            Toast.makeText(getActivity(), R.string.errorerete, Toast.LENGTH_SHORT).show();
            listView.setAdapter(null);
            return;
        }
        // Wraps the global list directly, so list positions equal indexes into
        // globals.annunciFiltrati.
        AnnunciAdapter adapter = new AnnunciAdapter(globals.annunciFiltrati, getActivity());
        adapter.notifyDataSetChanged();
        // An empty result shows a dialog that cannot be cancelled and whose only button finishes
        // the activity; the new adapter is not attached, so the list keeps its previous contents.
        // The isFinishing check avoids showing a dialog on an activity that is closing.
        if (adapter.getCount() == 0 && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity()).setView(View.inflate(getActivity(), R.layout.nessun_elemento_trovato, null)).setCancelable(false).setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }).show();
        } else {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen ad is passed to SchedaAnnuncio through globals.annuncioscelto rather
                // than through intent extras.
                globals.annuncioscelto = globals.annunciFiltrati.get(position);
                Intent intent = new Intent(getActivity(), SchedaAnnuncio.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Resets the shared event category when the fragment is destroyed.
        globals.catEventi = 0;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (popola != null) {
            // Cancelling with interruption keeps the list task's result from being delivered after
            // detach. Brand and model tasks are not tracked here.
            popola.cancel(true);
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Collects the global state area by area into separate bundles. putAll overwrites matching
        // keys, so on a key clash the later bundle wins: offers first, food last.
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
     * Vehicles fill only type and fuel from lists already in Globals. Real estate fills all four
     * of its spinners. Any other category leaves them empty.
     */
    private void impostaSpinner(View view) {
        switch (globals.categoriaAnnuncio) {
            case 1:
                impostaSpinnerTipoVeicolo(view);
                impostaSpinnerCarburanteVeicolo(view);
                break;
            case 2:
                impostaSpinnerAffittoVendita(view);
                impostaSpinnerTipologiaImmobiliare(view);
                impostaSpinnerLetti(view);
                impostaSpinnerBagni(view);
                break;
        }
    }

    /**
     * The "Tutti" entry at 0 shifts the indexes by one. Position 0 is skipped, so the selection
     * event that fires when the adapter is first set starts no download. Picking "Tutti" again
     * leaves the brand and category spinners as they were.
     */
    private void impostaSpinnerTipoVeicolo(View vista) {
        Spinner spinnerTipologieVeicoli = (Spinner) vista.findViewById(R.id.tipo_contratto);
        ArrayList<String> tipologieVeicoli = new ArrayList<>();
        tipologieVeicoli.add("Tutti");
        for (int a = 0; a < globals.tipologieVeicoli.size(); a++) {
            tipologieVeicoli.add(globals.tipologieVeicoli.get(a).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, tipologieVeicoli);
        spinnerTipologieVeicoli.setAdapter(adapter);
        spinnerTipologieVeicoli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // The dialog's view is passed on so the task fills spinners in this same
                    // dialog.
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
     * Same p - 1 mapping over the list passed in; a brand pick starts DownloadModello with that
     * brand's ID. The list is final so the listener can read it.
     */
    private void impostaSpinnerMarcaVeicolo(final ArrayList<TipologiaAnnunci> marche, final View vista) {
        Spinner spinnerMarcaVeicolo = (Spinner) vista.findViewById(R.id.tipo_immobile);
        ArrayList<String> marcheVeicoli = new ArrayList<>();
        marcheVeicoli.add("Tutte");
        for (int a = 0; a < marche.size(); a++) {
            marcheVeicoli.add(marche.get(a).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, marcheVeicoli);
        spinnerMarcaVeicolo.setAdapter(adapter);
        spinnerMarcaVeicolo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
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
     * The model spinner has no listener; its choice is read only on apply.
     */
    private void impostaSpinnerModelloVeicolo(ArrayList<TipologiaAnnunci> modelli, View vista) {
        Spinner spinnerModelloVeicolo = (Spinner) vista.findViewById(R.id.letti);
        ArrayList<String> modelliVeicoli = new ArrayList<>();
        modelliVeicoli.add("Tutte");
        for (int a = 0; a < modelli.size(); a++) {
            modelliVeicoli.add(modelli.get(a).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, modelliVeicoli);
        spinnerModelloVeicolo.setAdapter(adapter);
    }

    private void impostaSpinnerCategoriaVeicolo(ArrayList<TipologiaAnnunci> categorie, View vista) {
        Spinner spinnerCategorieVeicolo = (Spinner) vista.findViewById(R.id.bagni);
        ArrayList<String> categorieVeicoli = new ArrayList<>();
        categorieVeicoli.add("Tutte");
        for (int a = 0; a < categorie.size(); a++) {
            categorieVeicoli.add(categorie.get(a).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, categorieVeicoli);
        spinnerCategorieVeicolo.setAdapter(adapter);
    }

    /**
     * The fuel list must already be in globals.carburanti when the dialog opens.
     */
    private void impostaSpinnerCarburanteVeicolo(View vista) {
        Spinner spinnerCarburantiVeicolo = (Spinner) vista.findViewById(R.id.carburante);
        ArrayList<String> carburantiVeicoli = new ArrayList<>();
        carburantiVeicoli.add("Tutte");
        for (int a = 0; a < globals.carburanti.size(); a++) {
            carburantiVeicoli.add(globals.carburanti.get(a).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, carburantiVeicoli);
        spinnerCarburantiVeicolo.setAdapter(adapter);
    }

    /**
     * The entry order fixes the contr values: 0 all, 1 rent, 2 sale.
     */
    private void impostaSpinnerAffittoVendita(View vista) {
        Spinner spinnerAffittoVendita = (Spinner) vista.findViewById(R.id.tipo_contratto);
        String[] tipiContratto = {"Tutti", "In affitto", "In vendita"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, tipiContratto);
        spinnerAffittoVendita.setAdapter(adapter);
        spinnerAffittoVendita.setSelection(0);
    }

    /**
     * Position 0 "Tutti" sends tipoimm=0; the others map to globals.tipologieImmobiliari through p
     * - 1.
     */
    private void impostaSpinnerTipologiaImmobiliare(View vista) {
        Spinner spinnerTipologiaImmobiliare = (Spinner) vista.findViewById(R.id.tipo_immobile);
        ArrayList<String> tipologieImmobili = new ArrayList<>();
        tipologieImmobili.add("Tutti");
        for (int a = 0; a < globals.tipologieImmobiliari.size(); a++) {
            tipologieImmobili.add(globals.tipologieImmobiliari.get(a).Tipologia);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, tipologieImmobili);
        spinnerTipologiaImmobiliare.setAdapter(adapter);
    }

    /**
     * Resetting to 0 makes each new dialog start at "Tutti", i.e. letti=0.
     */
    private void impostaSpinnerLetti(View vista) {
        Spinner spinnerLetti = (Spinner) vista.findViewById(R.id.letti);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, numeroBagniLetti);
        spinnerLetti.setAdapter(adapter);
        spinnerLetti.setSelection(0);
    }

    private void impostaSpinnerBagni(View vista) {
        Spinner spinnerBagni = (Spinner) vista.findViewById(R.id.bagni);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(vista.getContext(), R.layout.spinner_item, numeroBagniLetti);
        spinnerBagni.setAdapter(adapter);
        spinnerBagni.setSelection(0);
    }

    /**
     * Fetches the models of one brand off the UI thread while a progress dialog is shown, then
     * stores and shows them on the UI thread.
     */
    class DownloadModello extends AsyncTask<Void, Integer, Void> {
        private final ProgressDialog dialog;
        ArrayList<TipologiaAnnunci> modelli;
        private int idMarca;
        private View vista;
        private final String urlsito;

        /**
         * The URL base and the progress dialog both come from the filter view's context, not from
         * the fragment.
         */
        public DownloadModello(int idMarca, View vista) {
            this.idMarca = idMarca;
            dialog = new ProgressDialog(vista.getContext());
            this.vista = vista;
            urlsito = vista.getContext().getResources().getString(R.string.urlsito);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Attendere prego...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            scaricaModello();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // modelli is still null if the download or the parse failed. globals.modelliVeicoli
            // then becomes null, which ordinamentoMotori treats as no model filter, and the error
            // is shown instead of refilling the spinner.
            globals.modelliVeicoli = modelli;
            if (modelli == null) {
                Toast.makeText(vista.getContext(), R.string.errorerete, Toast.LENGTH_SHORT).show();
            } else {
                impostaSpinnerModelloVeicolo(modelli, vista);
            }
        }

        /**
         * The reply's "modello" array becomes TipologiaAnnunci entries holding IDModello and
         * Modello. An IO or JSON error is only printed.
         */
        private void scaricaModello() {
            try {
                JSONObject fonte = LeggiJSON.getJSONObject(urlsito + "/admin/dist/app/FiltroAnnuncioMotori.php?id=3&marca=" + idMarca + "&priv=0");
                JSONArray jsVettore = fonte.getJSONArray("modello");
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
     * Fetches, for one vehicle type, its brands and its vehicle categories in a single background
     * run, then fills the two spinners.
     */
    class DownloadMarca extends AsyncTask<Void, Integer, Void> {
        private final ProgressDialog dialog;
        private final int idTipoveicolo;
        ArrayList<TipologiaAnnunci> marche;
        ArrayList<TipologiaAnnunci> categorie;
        private View vista;
        private final String urlsito;

        public DownloadMarca(int idTipoVeicolo, View vista) {
            this.idTipoveicolo = idTipoVeicolo;
            dialog = new ProgressDialog(vista.getContext());
            this.vista = vista;
            urlsito = vista.getContext().getResources().getString(R.string.urlsito);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Attendere prego...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            scaricaMarca();
            // Each download catches its own errors, so categories are still fetched when the
            // brands fail.
            scaricaCategoria();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // Both lists are stored even if only one of the two downloads succeeded. The failed
            // one stays null, its spinner is left as it was and the error is shown.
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
         * Brand request (id=2): the "marca" array gives IDMarca and Marca pairs.
         */
        private void scaricaMarca() {
            try {
                JSONObject fonte = LeggiJSON.getJSONObject(urlsito + "/admin/dist/app/FiltroAnnuncioMotori.php?id=2&tipo=" + idTipoveicolo + "&priv=0");
                JSONArray jsVettore = fonte.getJSONArray("marca");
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
         * Category request (id=4) without the priv parameter: the "tipologia" array gives
         * IDTipologia and Tipologia pairs.
         */
        private void scaricaCategoria() {
            try {
                JSONObject fonte = LeggiJSON.getJSONObject(urlsito + "/admin/dist/app/FiltroAnnuncioMotori.php?id=4&tipo=" + idTipoveicolo);
                JSONArray jsVettore = fonte.getJSONArray("tipologia");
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
