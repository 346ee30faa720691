/*
 * Shows a paged list of professionals, trades or arts downloaded from the site as JSON, with a
 * free-text search and a town filter. The settings live in the shared Globals and
 * ProfessionistiGlobal singletons. The search text, town id and loaded rows are written there and
 * read back by PopolaVariabileOnline when it builds its URL. Each load runs that task with a row
 * range, its onPostExecute stores the rows in g.strutturefiltrate, and impostaAdapter binds them.
 * Tapping a row stores it in g.locationscelta and starts ScaricaNumeroImmagini, and conImmagini or
 * senzaImmagini open the detail screen with or without images.
 */
package com.selnetia.palermo;

import android.app.Activity;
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

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StruttureProfessionistiFragment extends Fragment {
    private final Globals g = Globals.getInstance();
    private final ProfessionistiGlobal p= ProfessionistiGlobal.getInstance();
    private ListView listView;
    private StruttureAdapterWithImage adapter;
    /**
     * Kept so onDetach can cancel the image-count task started by a row tap.
     */
    private ScaricaNumeroImmagini numeroImmagini;
    private EditText editText;
    private ProgressDialog dialog;
    private TextView foot;
    private View rootView;
    private AutoCompleteTextView comuni;
    private RelativeLayout contenitore;
    /**
     * Row range of the latest task created, since its constructor writes them. After the first
     * load (0, 100), the footer asks for 100 to 200.
     */
    private int limitprimo, limitsecondo;
    /**
     * Latest list task, kept so onDetach can cancel it.
     */
    private PopolaVariabileOnline popola;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The singletons may be empty after the process is restarted, so they are refilled from
        // the bundles that onSaveInstanceState wrote, before any code below reads them.
        if (savedInstanceState!=null) {
            SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            istanza.creaVariabiliProfessionisti(savedInstanceState);
        }

        rootView=inflater.inflate(R.layout.fragment_strutture, container, false);
        g.idlocationfiltroricerca=null;
        g.comune = 0; // the town box starts empty, so no town of an earlier list filters this one
        // Without a subcategory, an earlier search text or town clause is dropped.
        if(g.sottocat==0) {
            g.queryComune = null;
            g.queryRicerca = null;
        }
        // Dropping earlier rows means rows from another screen are not shown here.
        if (g.strutturefiltrate!=null) g.strutturefiltrate=null;
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        // With no connection only the warning window runs, and the view is returned without the
        // list, search or town setup.
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        } else continua();
        return rootView;
    }

    void continua (){
        adapter = new StruttureAdapterWithImage(getActivity());
        contenitore=(RelativeLayout)rootView.findViewById(R.id.contenitorecomunescelto);
        g.query=null;
        int cat=p.cat;
        // Categories 12, 13 and 15 each set their own bar title; any other value keeps the current
        // title.
        if (cat==12) ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.professionisti);
        if (cat==13) ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.mestieri);
        if (cat==15) ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.arti);
        impostaSpinner();
        listView = (ListView) rootView.findViewById(R.id.lista);
        View footer = View.inflate(getActivity(),R.layout.footer_carica_altri_elementi,null);
        // While g.processoaggiornamento is set no footer is added, so this view offers no way to
        // request further pages.
        if(!g.processoaggiornamento) listView.addFooterView(footer);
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
        g.queryRicerca=null;
        TextView buttonCerca = (TextView) rootView.findViewById(R.id.buttoncerca);
        buttonCerca.setOnClickListener(clicButtonCerca);
    }

    void ScaricaListView(){
                  // Rows 0 to 100, the first page of any new list, which replaces rather than
                  // extends what is shown.
                  popola = new PopolaVariabileOnline(0,100);
                    popola.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same two SalvaIstanza bundles are read back in onCreateView.
        SalvaIstanza istanza= new SalvaIstanza();
        Bundle bundleGlobale=istanza.inserisciVariabiliGlobali();
        Bundle bundleProfessionisti=istanza.inserisciVariabiliProfessionisti();
        outState.putAll(bundleGlobale);
        outState.putAll(bundleProfessionisti);
        super.onSaveInstanceState(outState);
    }

    private final View.OnClickListener clicButtonCerca = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String testo = editText.getText().toString();
            // The search runs only with at least 3 characters, for example "bar"; a shorter text
            // leaves the search in force.
            if (testo.length() > 2) {
                g.queryRicerca = testo;
                popola = new PopolaVariabileOnline(0,100);
                popola.execute();
            } else {
                Toast toast = Toast.makeText(getActivity(), "La ricerca deve contenere minimo 3 caratteri", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    };

    void filtraComune() {
        if (g.comune > 0) {
            // For town id 7 the clause is "AND IDSitoComuni = 7 "; the request built in
            // doInBackground sends g.comune itself as idcomune, not this string.
            g.queryComune = "AND IDSitoComuni = " + g.comune + " ";
        } else {
            g.queryComune = "";
        }
        // A new town restarts from the first page.
        popola = new PopolaVariabileOnline(0,100);
        popola.execute();
    }

    void impostaAdapter(){
        // The adapter points at the list of every page loaded since the last search or town.
        adapter.strutture=g.strutturefiltrate;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        try {
            // An empty result opens a window that cannot be dismissed, and its only button closes
            // the whole activity; the isFinishing check skips it on an activity that is already
            // going away.
            if (g.strutturefiltrate.size()==0 && !getActivity().isFinishing()) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setView(inflater.inflate(R.layout.nessun_elemento_trovato, null)).setCancelable(false)
                        .setNegativeButton("Torna al menu principale",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                alertDialog.show();
            } else {
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                // The row listener is set only once rows exist, and it reads g.strutturefiltrate
                // at tap time.
                itemClick();
            }
        } catch (NullPointerException e1) {
            // the list shown is gone with the failed download, so it is emptied, not left to fail
            listView.setAdapter(null);
            Toast toast = Toast.makeText(getActivity(), "Problema di connessione, riprovare più tardi", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    void aggiungi(){
        aggiungiOnline();
    }

    private void aggiungiOnline(){
        // Example: after the first page limitsecondo is 100, so this asks for 100 to 200, and
        // onPostExecute puts the 100 rows already shown in front of the new ones.
        popola = new PopolaVariabileOnline(limitsecondo,limitsecondo+100);
        popola.execute();
    }

    /**
     * Downloads one page of rows off the UI thread. The constructor builds a ProgressDialog, so it
     * must run on the UI thread, and it writes the range into the fragment's fields rather than
     * its own.
     */
    private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the download fails before the array is read, which is how onPostExecute
         * and impostaAdapter learn of the failure.
         */
        ArrayList<StrutturaDBClasse> strutture;

        PopolaVariabileOnline(int limit1, int limit2) {
            limitprimo=limit1;
            limitsecondo=limit2;
            dialog = new ProgressDialog(getActivity());
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Download strutture in corso...");
            // The dialog is not shown on a finishing activity; onPostExecute dismisses it only if
            // it is showing.
            if (!getActivity().isFinishing()) {
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Position, category and range are always sent; each optional filter is appended only
            // when set, so town 0 or subcategory 0 adds nothing.
            String url = getActivity().getResources().getString(R.string.urlsito)+"/admin/dist/app/StruttureNuovo.php?latitudine=" +
                    g.miaLatitudine + "&longitudine=" + g.miaLongitudine + "&cat=" + p.cat+"&limit1="+limitprimo+"&limit2="+limitsecondo;
            if (g.comune > 0) url += "&idcomune=" + g.comune;
            if (p.sottocat > 0) url += "&sottocat=" + p.sottocat;
            if (g.idlocationfiltroricerca != null && g.idlocationfiltroricerca.length() > 0) url += "&idstruttura=" +g.idlocationfiltroricerca;

            try {
                // il testo cercato dall'utente va codificato prima di entrare nell'URL
                if (g.queryRicerca != null && g.queryRicerca.length() > 0) url += "&ricerca=" + URLEncoder.encode(g.queryRicerca, "UTF-8");
                JSONObject risposta= LeggiJSON.getJSONObject(url);
                int numerorecords=risposta.getInt("numerostrutture");
                JSONArray elenco = risposta.getJSONArray("struttura");
                final int visibilita = numerorecords < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
                foot.post(new Runnable() { public void run() { foot.setVisibility(visibilita); } });
                // The list is created before the loop, so a missing key in a later element leaves
                // the rows parsed so far, and those are shown.
                strutture = new ArrayList<>(elenco.length());
                for (int i = 0; i < elenco.length(); i++) {
                    JSONObject elemento = elenco.getJSONObject(i);
                    StrutturaDBClasse str = new StrutturaDBClasse();
                    // Every key is read with a throwing getter, so one missing or mistyped field
                    // raises JSONException and ends the loop.
                    str.ID = elemento.getInt("IDStruttura");
                    str.Immagine = elemento.getString("immagine");
                    str.Nome = elemento.getString("Nome");
                    str.Indirizzo = elemento.getString("Indirizzo");
                    str.NumeroCivico = elemento.getString("NumeroCivico");
                    str.Frazione = elemento.getString("Frazione");
                    str.Comune = elemento.getString("Comune");
                    str.Cap = elemento.getString("Cap");
                    // The description arrives as HTML; fromHtml drops the tags and decodes
                    // entities so the list gets plain text.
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
                    str.IDLocationCategorizzata = elemento.getInt("IDLocationCategorizzata");
                    str.IDCategoria = elemento.getInt("IDCategoria");
                    str.IDSottocategoria = elemento.getInt("IDSottocategoria");
                    str.IDComune = elemento.getInt("IDComune");
                    str.Distanza= elemento.getDouble("Distanza");
                    strutture.add(str);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null strutture makes the size() call in impostaAdapter throw. That exception is
            // caught there and shown as the connection-problem toast. A later page follows the
            // rows already shown.
            if (limitprimo>0 && strutture!=null && g.strutturefiltrate!=null) strutture.addAll(0, g.strutturefiltrate);
            // On the first page, or when either list is null, the new result replaces the shown
            // list entirely.
            g.strutturefiltrate=strutture;
            impostaAdapter();
        }
    }

    void itemClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
            // position indexes the same list the adapter shows, and the chosen row is stored
            // globally for the detail screens.
            g.locationscelta = g.strutturefiltrate.get(position);

            numeroImmagini = new ScaricaNumeroImmagini(StruttureProfessionistiFragment.this);
            // The task receives the fragment itself and is kept in numeroImmagini so onDetach can
            // cancel it.
            numeroImmagini.execute();

            }
        });
    }

    public void conImmagini() {
        // Neither detail screen gets extras; the chosen structure reaches it through
        // g.locationscelta.
        Intent intent = new Intent(getActivity(), SchedaLocation.class);
        startActivity(intent);
    }

    public void senzaImmagini() {
        Intent intent = new Intent(getActivity(), SchedaLocationNoImmagini.class);
        startActivity(intent);
    }


    private void impostaSpinner(){
            comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
            comuni.setText("");
            filtroComuneOnline();
    }

    private void filtroComuneOnline(){

        final ArrayList<String> nomicomuni = new ArrayList<>();
        // Names follow g.comuniOnline order, and the click handler maps a chosen name back to its
        // id.
        for (int i=0;i< g.comuniOnline.size();i++) nomicomuni.add( g.comuniOnline.get(i).Comune);

        comuni.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);
        comuni.setAdapter(adapter);

        comuni.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Choosing a comune clears the id filter and the search, box and text, before
                // reloading.
                g.idlocationfiltroricerca=null;
                editText.setText("");
                g.queryRicerca=null;
                String selected = (String) adapter.getItemAtPosition(position);
                for (int i=0;i<g.comuniOnline.size();i++){
                    // Matching is by name, so with duplicate names the last id wins; with no match
                    // g.comune keeps its previous value.
                    if (g.comuniOnline.get(i).Comune.equals(selected)) g.comune=g.comuniOnline.get(i).IDComune;
                }
                AQuery aq = new AQuery(getView());
                SpinnerModel singoloComune=new SpinnerModel();
                // The icon list is built on first use and cached in g.comuni.
                if (g.comuni==null) g.comuni=singoloComune.creaSpinner(getActivity());
                for (int k=0;k<g.comuni.size();k++) {
                    // If no entry has the chosen id, the blank SpinnerModel created above is used
                    // for the header.
                    if (g.comune == g.comuni.get(k).IDComune)singoloComune=g.comuni.get(k);
                }
                // logogrande is AQuery's fallback image, and the two true flags ask it to cache
                // the image in memory and on file.
                aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logogrande);
                aq.id(R.id.titolocomune).text(singoloComune.Comune);
                // The header with the chosen town's icon and name appears only after a town has
                // been picked.
                contenitore.setVisibility(View.VISIBLE);
                filtraComune();
            }
        });
    }

    @Override
    public void onDetach() {
        // Cancelling the tasks keeps their onPostExecute, which calls getActivity(), from running
        // once the fragment has no activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popola!=null) popola.cancel(true);
        if (numeroImmagini!=null) numeroImmagini.cancel(true);
        super.onDetach();
    }
}
