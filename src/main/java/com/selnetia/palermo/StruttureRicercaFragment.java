/*
 * Shows a paged list of structures downloaded from the site's JSON service, filtered by the town,
 * subcategory and search text held in the shared Globals object. onCreateView checks the
 * connection and starts PopolaVariabileOnline, which fetches one page in the background, joins it
 * to the rows already in g.strutturefiltrate and calls impostaAdapter to bind the list and manage
 * the "load more" footer. Tapping the footer fetches the next page, and tapping a row stores it in
 * g.locationscelta and starts ScaricaNumeroImmagini. onDetach cancels running tasks and clears the
 * filters.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.adapter.StruttureAdapterWithImage;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StruttureRicercaFragment extends Fragment {

    private final Globals g = Globals.getInstance();
    private View rootView;
    private ProgressDialog dialog;
    private ListView listView;
    private StruttureAdapterWithImage adapter;
    /**
     * Bounds of the page being fetched, written by each PopolaVariabileOnline constructor: the
     * first load uses 0 and 100, and each later load moves both up by 100 from limitsecondo, so
     * 100 and 200, then 200 and 300.
     */
    private int limitprimo,limitsecondo;
    /**
     * Inflated once in continua and reused for every page, so addFooterView and removeFooterView
     * in impostaAdapter act on the same view.
     */
    private View footer;
    private TextView foot;
    /**
     * Latest download task, kept so onDetach can cancel it.
     */
    private PopolaVariabileOnline popola;
    private ScaricaNumeroImmagini numeroImmagini;

    public StruttureRicercaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // After a restart, SalvaIstanza restores the shared Globals values before any of them are
        // read below.
        if (savedInstanceState != null) {
            SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            istanza.creaVariabiliShopping(savedInstanceState);
        }
        rootView = inflater.inflate(R.layout.fragment_ricerca, container, false);
        listView = (ListView) rootView.findViewById(R.id.lista);
        // The previous result list is cleared so the first page starts a new list, while the town,
        // subcategory and search filters are kept for the request URL.
        g.idlocationfiltroricerca = null;
        g.strutturefiltrate = null;
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        // Without a connection continua never runs, so adapter and footer stay null and nothing is
        // loaded.
        if(!ci.isConnectingToInternet()){
            ci.finestraNoIternet();
        }
        else{
            continua();
        }


        return rootView;
    }
    /**
     * adapter and footer must exist before the download starts, because onPostExecute reads footer
     * and impostaAdapter fills adapter.
     */
    void continua(){
        adapter = new StruttureAdapterWithImage(getActivity());
        g.query = null;
        footer = View.inflate(getActivity(), R.layout.footer_carica_altri_elementi, null);
        ScaricaListView();
    }
    void ScaricaListView(){
        popola = new PopolaVariabileOnline(0, 100);
        popola.execute();
    }
    /**
     * Both bundles from SalvaIstanza are merged into outState before the superclass saves its own
     * state, so onCreateView can rebuild the Globals values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        SalvaIstanza istanza = new SalvaIstanza();
        Bundle bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleServizi = istanza.inserisciVariabiliShopping();
        outState.putAll(bundleGlobale);
        outState.putAll(bundleServizi);
        super.onSaveInstanceState(outState);
    }

    /**
     * Downloads one page of structures; all fields are read in doInBackground and the list is
     * handed to the UI in onPostExecute.
     */
    private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void> {

        ArrayList<StrutturaDBClasse> strutture;
        int numerorecords;
        String sito; // read on the UI thread: the fragment may be detached while the download runs
        /**
         * Runs on the UI thread when the task is built, so the shared limits and dialog are set
         * before execute is called.
         */
        PopolaVariabileOnline(int limit1,int limit2){
            limitprimo=limit1;
            limitsecondo=limit2;
            // A new dialog per task replaces the shared field, and onDetach dismisses whichever
            // one is current.
            dialog = new ProgressDialog(getActivity());
            sito = getActivity().getResources().getString(R.string.urlsito);
        }
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Download strutture in corso...");
            if(!getActivity().isFinishing())
                dialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Position and page bounds are always sent; the filters below are appended only when
            // set.
            String url = sito+"/admin/dist/app/StruttureNuovo.php?latitudine="+ g.miaLatitudine +
                    "&longitudine="+g.miaLongitudine + "&limit1=" + limitprimo + "&limit2=" + limitsecondo;


            // A town or subcategory of 0 means no filter, which is the value onDetach resets them
            // to.
            if(g.comune > 0 ){
                url+="&idcomune="+g.comune;
            }
            if(g.sottocategoria > 0){
                url+="&sottocat="+g.sottocategoria;
            }
            // The search text is percent-encoded, so "santa rosalia" becomes "santa%20rosalia" and
            // cannot break the query string.
            if(g.queryRicerca != null  && g.queryRicerca.length() > 0){
                url+="&ricerca="+android.net.Uri.encode(g.queryRicerca);
            }

            JSONObject object;
            try {
                // Each getX call throws JSONException when a key is missing or has the wrong type,
                // which ends the loop at that record.
                object = LeggiJSON.getJSONObject(url);
                numerorecords = object.getInt("numerostrutture");
                JSONArray locations = object.getJSONArray("struttura");
                strutture = new ArrayList<StrutturaDBClasse>(locations.length());
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject jsonStruttura = locations.getJSONObject(i);
                    StrutturaDBClasse struttura = new StrutturaDBClasse();
                    struttura.ID = jsonStruttura.getInt("IDStruttura");
                    struttura.Immagine = jsonStruttura.getString("immagine");
                    struttura.Nome = jsonStruttura.getString("Nome");
                    struttura.Indirizzo = jsonStruttura.getString("Indirizzo");
                    struttura.NumeroCivico = jsonStruttura.getString("NumeroCivico");
                    struttura.Frazione = jsonStruttura.getString("Frazione");
                    struttura.Comune = jsonStruttura.getString("Comune");
                    struttura.Cap = jsonStruttura.getString("Cap");
                    // Html.fromHtml turns the HTML description into plain text for display.
                    struttura.Descrizione = Html.fromHtml(jsonStruttura.getString("Descrizione")).toString();
                    struttura.Feature = jsonStruttura.getInt("Feature");
                    struttura.Latitudine = jsonStruttura.getDouble("Latitudine");
                    struttura.Longitudine = jsonStruttura.getDouble("Longitudine");
                    struttura.Youtube = jsonStruttura.getString("Youtube");
                    struttura.YoutubeEN = jsonStruttura.getString("YoutubeEN");
                    struttura.Categoria = jsonStruttura.getString("Categoria");
                    struttura.Sottocategoria = jsonStruttura.getString("Sottocategoria");
                    struttura.Dettagli = jsonStruttura.getString("Dettagli");
                    struttura.Booking = jsonStruttura.getString("Booking");
                    struttura.URLBooking = jsonStruttura.getString("URLBooking");
                    struttura.Telefono = jsonStruttura.getString("Telefono");
                    struttura.IDLocationCategorizzata = jsonStruttura.getInt("IDLocationCategorizzata");
                    struttura.IDCategoria = jsonStruttura.getInt("IDCategoria");
                    struttura.IDSottocategoria = jsonStruttura.getInt("IDSottocategoria");
                    struttura.IDComune = jsonStruttura.getInt("IDComune");
                    struttura.Distanza = jsonStruttura.getDouble("Distanza");
                    strutture.add(struttura);
                }

            } catch (IOException | JSONException e) {
                // On failure the task still returns normally, and onPostExecute works with
                // whatever strutture and numerorecords hold.
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The dialog may already be gone if the fragment was detached.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            /* footer per caricare altri records: the one continua made, changed on the UI thread */
            foot=(TextView)footer.findViewById(R.id.altrielementi);
            // numerorecords stays 0 when the request fails, so the "load more" text is hidden then
            // too, as it is for any total under 100.
            if(numerorecords < 100)
                foot.setVisibility(View.GONE);
            else
                foot.setVisibility(View.VISIBLE);
            // A later page is added after the rows shown. A failed request leaves strutture null,
            // or partly filled if parsing stopped midway.
            if(limitprimo > 0 && strutture != null && g.strutturefiltrate != null)
                strutture.addAll(0, g.strutturefiltrate);
            // A null here makes impostaAdapter show the "nothing found" dialog.
            g.strutturefiltrate=strutture;
            impostaAdapter();
        }
    }

    /**
     * Binds g.strutturefiltrate to the list and decides whether the footer is shown, added or
     * removed.
     */
    void impostaAdapter() {
        adapter.strutture = g.strutturefiltrate;
        /* INFLATER */
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try{
            // A null list shows the dialog unconditionally; an empty list shows it only while the
            // activity is not finishing, and its button closes the activity.
            if (g.strutturefiltrate == null || (g.strutturefiltrate.size() == 0 && !getActivity().isFinishing())){
                new AlertDialog.Builder(getActivity())
                        .setView(inflater.inflate(R.layout.nessun_elemento_trovato, null))
                        .setCancelable(false)
                        .setNegativeButton("Torna al menu principale",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                }).show();
            }
            else if(g.strutturefiltrate.size() >= 100 || listView.getFooterViewsCount() == 0){
                if(listView.getFooterViewsCount() == 0)
                    listView.addFooterView(footer);
                footer.setVisibility(View.VISIBLE);
                foot=(TextView)footer.findViewById(R.id.altrielementi);
                foot.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        aggiungi();
                    }
                });
            }
            else if(g.strutturefiltrate.size() < 100 && listView.getFooterViewsCount() > 0){
                if (listView.getFooterViewsCount() > 0){
                    footer.setVisibility(View.GONE);
                    listView.removeFooterView(footer);
                }
            }

            // setAdapter is called again on each bind, so the list restarts from the top with all
            // joined rows.
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            setOnItemClick();
        }
        catch(NullPointerException e){
            // the list shown is gone with the failed download, so it is emptied, not left to fail
            listView.setAdapter(null);
            Toast toast=Toast.makeText(getActivity(), "Problema di connessione, riprovare pi\u00f9 tardi", Toast.LENGTH_LONG);
            toast.show();
        }
    }
    void aggiungi(){
        aggiungiOnline();
    }
    /**
     * Starts at the previous upper bound: after the first page, 100 and 200 are sent.
     */
    private void aggiungiOnline(){
        popola = new PopolaVariabileOnline(limitsecondo,limitsecondo+100);
        popola.execute();
    }
    void setOnItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                // The footer follows the rows, so position indexes g.strutturefiltrate directly.
                g.locationscelta=g.strutturefiltrate.get(position);
                // The task gets this fragment so it can call back into it.
                numeroImmagini = new ScaricaNumeroImmagini(StruttureRicercaFragment.this);
                numeroImmagini.execute();
            }
        });
    }

    /**
     * Starts the detail screen with no extras; the chosen row is left in g.locationscelta by the
     * item click.
     */
    public void senzaImmagini(){
        Intent intent = new Intent(getActivity(), SchedaLocationNoImmagini.class);
        startActivity(intent);
    }
    public void conImmagini(){
        Intent intent = new Intent(getActivity(), SchedaLocation.class);
        startActivity(intent);
    }
    @Override
    public void onDetach () {
        // Dismissing here avoids a dialog left showing over a window the fragment no longer
        // belongs to.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if(popola != null){
            // cancel(true) interrupts the background thread and keeps onPostExecute from running.
            popola.cancel(true);
        }
        if(numeroImmagini != null){
            numeroImmagini.cancel(true);
        }
        // Filters go back to their "no filter" values, so the next search starts unfiltered.
        g.comune=0;
        g.sottocategoria=0;
        g.queryRicerca=null;
        super.onDetach();
    }

}
