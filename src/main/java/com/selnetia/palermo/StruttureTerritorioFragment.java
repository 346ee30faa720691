/*
 * Shows a paged, filterable list of places for the category and subcategory held in
 * TerritorioGlobal, downloaded as JSON from the site 100 rows at a time. Filters live in the
 * shared Globals and TerritorioGlobal singletons: a town pick sets g.comune, and the search box
 * sets g.queryRicerca. Each reload builds a new PopolaVariabileOnline, which reads those fields to
 * build its URL. Its onPostExecute stores the rows in g.strutturefiltrate, adding them after any
 * rows already shown, and calls impostaAdapter. Tapping a row stores it in g.locationscelta and
 * starts ScaricaNumeroImmagini with this fragment, and conImmagini and senzaImmagini open the
 * matching detail screen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class StruttureTerritorioFragment extends Fragment
{
    private final Globals g=Globals.getInstance();
    private final TerritorioGlobal t=TerritorioGlobal.getInstance();
    private ListView listView;
    private StruttureAdapterWithImage adapter;
    private View rootView;
    /**
     * Row range of the last page requested, written by the PopolaVariabileOnline constructor as
     * soon as a task is built; impostaAdapter compares the list size with limitsecondo.
     */
    private int limitprimo,limitsecondo;
    /**
     * The "load more" label inside the list footer; its click asks for the next page.
     */
    private TextView foot;
    /**
     * Box that shows the chosen town's icon and name, made visible once a town is picked.
     */
    private RelativeLayout contenitore;
    private AutoCompleteTextView comuni;
    /**
     * Latest list download, kept so onDetach can cancel it; each reload replaces the reference.
     */
    private PopolaVariabileOnline popola;
    private ScaricaNumeroImmagini numeroImmagini;
    private EditText editText;
    /**
     * Progress dialog, replaced by every PopolaVariabileOnline constructor and closed in
     * onPostExecute or onDetach.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.v("Strutture ter frag","sono appena entrato");
        setHasOptionsMenu(true);
        // On re-creation the singletons are rebuilt from the bundle written in onSaveInstanceState
        // before any of their fields are read below.
        SalvaIstanza salvaIstanza;
        if (savedInstanceState != null)
        {
            salvaIstanza=new SalvaIstanza();
            salvaIstanza.creaVariabiliGlobal(savedInstanceState);
            salvaIstanza.creaVariabiliTerritorio(savedInstanceState);
        }
        rootView = inflater.inflate(R.layout.fragment_strutture,
                container, false);
        // A new list starts with no single-place filter, which PopolaVariabileOnline would
        // otherwise send as idstruttura.
        g.idlocationfiltroricerca=null;
        g.comune = 0; // the town box starts empty, so no town of an earlier list filters this one
        // Only with no subcategory are the earlier town clause and search text cleared here;
        // continua clears the search text in either case.
        if(t.sottocat==0)
        {
            g.queryComune=null;
            g.queryRicerca=null;
        }
        // Drops the rows of an earlier list, so nothing from another screen is left in the shared
        // list.
        if(g.strutturefiltrate!=null)g.strutturefiltrate=null;
        ConnessioneInternet ci=new ConnessioneInternet(getActivity());
        // Offline, continua never runs, so listView, editText and the listeners stay unset and no
        // download starts; onActivityResult checks listView for this reason.
        if (!ci.isConnectingToInternet())
        {
            ci.finestraNoIternet();
            return rootView;
        }
        else continua();
        return rootView;
    }

    /**
     * Sets up the views and listeners and starts the first download; it needs rootView, so it runs
     * only after the inflate in onCreateView.
     */
    void continua()
    {
        adapter = new StruttureAdapterWithImage(getActivity());
        contenitore=(RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);
        g.query=null;

        // Only categories 1 and 7 set a title; any other category keeps the current one.
        int cat=t.cat;
        if(cat==1)
        {
            ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.cosedavedere);
        }

        if(cat==7)
        {
            ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.trasporto);
        }
        impostaSpinner();
        listView = (ListView) rootView.findViewById(R.id.lista);

        View footer=View.inflate(getActivity(), R.layout.footer_carica_altri_elementi, null);

        // The footer is added only when g.processoaggiornamento is false, but foot is still looked
        // up, so impostaAdapter can set its visibility either way.
        if(!g.processoaggiornamento)listView.addFooterView(footer);
        foot=(TextView)footer.findViewById(R.id.altrielementi);
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aggiungi();
            }
        });
        // First page, rows 0..100, with the filters in force at this point.
        ScaricaListView();
        editText = (EditText)rootView.findViewById(R.id.cerca);
        editText.setText("");
        g.queryRicerca=null;
        TextView buttonCerca=(TextView)rootView.findViewById(R.id.buttoncerca);
        buttonCerca.setOnClickListener(clicButtonCerca);
    }
    private final View.OnClickListener clicButtonCerca=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String testo=editText.getText().toString();
            // At least 3 characters are required, else the search in force stays. A search always
            // restarts from the first page, 0..100.
            if(testo.length()>2)
            {
                // g.comune is kept, so a search runs within the chosen town: with "pal" and town
                // 12 the request carries both &idcomune=12 and &ricerca=pal.
                g.queryRicerca=testo;
                popola = new PopolaVariabileOnline(0, 100);
                popola.execute();
            }
            else
            {
                Toast toast = Toast.makeText(getActivity(),"La ricerca deve contenere minimo 3 caratteri", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    };



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Reloads the first page with the current filters.
     */
    void ScaricaListView()
    {
        popola=new PopolaVariabileOnline(0,100);
        popola.execute();
    }



    /**
     * Copies both singletons into the bundle so onCreateView can rebuild them if the fragment is
     * re-created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        SalvaIstanza salvaIstanza=new SalvaIstanza();
        Bundle bundleGlobale= salvaIstanza.inserisciVariabiliGlobali();
        Bundle bundleTerritorio=salvaIstanza.inserisciVariabiliTerritorio();
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        super.onSaveInstanceState(outState);
    }



    /**
     * Called after a town pick. For g.comune 12 the clause becomes "AND IDSitoComuni  = 12 "; the
     * request itself sends g.comune as &idcomune=12, and the list reloads from page 0..100.
     */
    void filtraComune()
    {
        if(g.comune>0) g.queryComune="AND IDSitoComuni  = "+g.comune+" ";
        else g.queryComune="";
        popola=new PopolaVariabileOnline(0,100);
        popola.execute();

    }

    void impostaAdapter()
    {
        // a failed download leaves the list null
        if(g.strutturefiltrate==null)
        {
            // rows shown before are emptied too, so no tap reads the missing list
            if(listView!=null)listView.setAdapter(null);
            Toast.makeText(getActivity(), "Problema di connessione, riprovare più tardi", Toast.LENGTH_LONG).show();
            return;
        }
        // 100 is the page size used by every PopolaVariabileOnline call, and the list holds the
        // rows up to limitsecondo. A shorter list means there is nothing more to load.
        if(g.strutturefiltrate.size()<limitsecondo)foot.setVisibility(View.GONE);
        else foot.setVisibility(View.VISIBLE);
        // A later page is appended to the earlier ones (onPostExecute).
        adapter.strutture = g.strutturefiltrate;
                try
                {
                    // An empty result opens a dialog that cannot be dismissed and whose only
                    // button closes the activity; it is skipped while the activity is finishing.
                    if (g.strutturefiltrate.size() == 0 && !getActivity().isFinishing())
                    {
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
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        // Sets the row listener again on each refresh; the new listener replaces
                        // the old one.
                        itemClick();
                    }
                }
                catch (NullPointerException e)
                {
                    Toast toast = Toast.makeText(getActivity(), "Problema di connessione, riprovare più tardi", Toast.LENGTH_LONG);
                    toast.show();
                }

    }

    /**
     * Footer click: loads the page after the rows already shown.
     */
    void aggiungi()
    {
        aggiungiOnline();
    }

    private void aggiungiOnline()
    {
        // After the first page (0,100) this asks for (100,200); because limitprimo is then above
        // 0, onPostExecute puts the earlier rows before the new ones.
        popola=new PopolaVariabileOnline(limitsecondo,limitsecondo+100);
        popola.execute();
    }

    void itemClick()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes g.strutturefiltrate, the same list the adapter shows, so the
                // stored place is the tapped row.
                g.locationscelta= g.strutturefiltrate.get(position);
                // Kept in a field so onDetach can cancel it.
                numeroImmagini=new ScaricaNumeroImmagini(StruttureTerritorioFragment.this);
                numeroImmagini.execute();


            }

        });
    }

    /**
     * Starts SchedaLocation; senzaImmagini below is the counterpart that starts
     * SchedaLocationNoImmagini. Both are public and take no data, and ScaricaNumeroImmagini
     * receives this fragment.
     */
    public void conImmagini()
    {
        Intent intent=new Intent(getActivity(),SchedaLocation.class);
        startActivity(intent);
    }

    public void senzaImmagini()
    {
        Intent intent=new Intent(getActivity(),SchedaLocationNoImmagini.class);
        startActivity(intent);
    }



    /**
     * Clears the town box and fills its suggestions.
     */
    private void impostaSpinner()
    {
        comuni = (AutoCompleteTextView)rootView.findViewById(R.id.comuni);
        comuni.setText("");
        filtroComuneOnline();
    }

    /**
     * Suggestions are the names in g.comuniOnline in list order; a pick is mapped back to an
     * IDComune by matching the name.
     */
    private void filtroComuneOnline()
    {
        ArrayList<String> nomicomuni=new ArrayList<>();
        for(int i=0;i<g.comuniOnline.size();i++){
            nomicomuni.add(g.comuniOnline.get(i).Comune);
        }
        comuni.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_dropdown_item_1line,nomicomuni);
        comuni.setAdapter(adapter);

        comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Picking a town drops the search text and the single-place filter, so the new
                // list is filtered by town only.
                g.idlocationfiltroricerca=null;
                editText.setText("");
                g.queryRicerca=null;
                String selected = (String) adapter.getItemAtPosition(position);
                // The loop does not stop at a match, so with two towns of the same name the last
                // one wins; with no match g.comune keeps its earlier value.
                for(int i=0;i<g.comuniOnline.size();i++){
                    if(g.comuniOnline.get(i).Comune.equals(selected)){
                        g.comune= g.comuniOnline.get(i).IDComune;
                    }
                }

                AQuery aq=new AQuery(getView());

                SpinnerModel singoloComune = new SpinnerModel();
                // g.comuni is built on first use. If no entry has the chosen ID, singoloComune
                // stays a new SpinnerModel and its default fields are shown.
                if(g.comuni==null) g.comuni=singoloComune.creaSpinner(getActivity());
                for (int k = 0; k < g.comuni.size(); k++) {
                    if (g.comune == g.comuni.get(k).IDComune) {
                        singoloComune = g.comuni.get(k);
                    }
                }

                // AQuery loads the icon with memory and file caching, no target width, and
                // logogrande as the fallback image.
                aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logogrande);
                aq.id(R.id.titolocomune).text(singoloComune.Comune);
                contenitore.setVisibility(View.VISIBLE);
                // Reloads the list from page 0..100 with the new town.
                filtraComune();
            }
        });
    }

    /**
     * Closes the dialog and cancels running downloads. A cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so no result reaches a detached fragment.
     */
    @Override
    public void onDetach()
    {
        if(dialog!=null && dialog.isShowing())dialog.dismiss();
        if(popola!=null)popola.cancel(true);
        if(numeroImmagini!=null)numeroImmagini.cancel(true);
        super.onDetach();
    }

    private class PopolaVariabileOnline extends AsyncTask<Void, Void, Void>
    {
        ArrayList<StrutturaDBClasse> strutture;


        /**
         * The limits are written to the fragment fields here, not when the task runs, and a new
         * dialog replaces the previous one.
         */
        PopolaVariabileOnline(int limit1,int limit2)
        {
            limitprimo=limit1;
            limitsecondo=limit2;
            dialog=new ProgressDialog(getActivity());
        }

        @Override
        protected void onPreExecute()
        {
            dialog.setMessage("Download strutture in corso...");
            // The dialog is not shown once the activity is finishing.
            if(!getActivity().isFinishing()) dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Base URL plus position, category and row range; the optional filters are added only
            // when set. Example: cat 1, town 12, second page gives
            // "...&cat=1&limit1=100&limit2=200&idcomune=12".
            String url=getActivity().getResources().getString(R.string.urlsito)+"/admin/dist/app/StruttureNuovo.php?latitudine="+g.miaLatitudine+"&longitudine="+g.miaLongitudine+"&cat="+t.cat+"&limit1="+limitprimo+"&limit2="+limitsecondo;
            if(g.comune>0)url+="&idcomune="+g.comune;
            if(t.sottocat>0)url+="&sottocat="+t.sottocat;
            if(g.idlocationfiltroricerca!=null && g.idlocationfiltroricerca.length()>0) url=url+"&idstruttura="+g.idlocationfiltroricerca;
            // Uri.encode escapes spaces and reserved characters in the search text.
            if(g.queryRicerca!=null && g.queryRicerca.length()>0)url=url+"&ricerca="+android.net.Uri.encode(g.queryRicerca);
            try
            {
                JSONObject json = LeggiJSON.getJSONObject(url);
                // numerostrutture is the server's record count; below 100 the footer is hidden,
                // and impostaAdapter sets it again from the list size.
                int numerorecords = json.getInt("numerostrutture");
                JSONArray elenco = json.getJSONArray("struttura");
                final int visibilita = numerorecords < 100 ? View.GONE : View.VISIBLE; // a footer in the list is changed on the UI thread only
                foot.post(new Runnable() { public void run() { foot.setVisibility(visibilita); } });
                strutture=new ArrayList<StrutturaDBClasse>(elenco.length());
                // Every key is read with a throwing getter, so a missing or mistyped field raises
                // JSONException and stops the loop, leaving the rows read so far.
                for (int i = 0; i < elenco.length(); i++)
                {
                    JSONObject elemento = elenco.getJSONObject(i);
                    StrutturaDBClasse str = new StrutturaDBClasse();
                    str.ID = elemento.getInt("IDStruttura");
                    str.Immagine = elemento.getString("immagine");
                    str.Nome = elemento.getString("Nome");
                    str.Indirizzo = elemento.getString("Indirizzo");
                    str.Frazione = elemento.getString("Frazione");
                    str.NumeroCivico = elemento.getString("NumeroCivico");
                    str.Comune = elemento.getString("Comune");
                    str.Cap = elemento.getString("Cap");
                    // Html.fromHtml turns the HTML description into plain text.
                    str.Descrizione = Html.fromHtml(elemento.getString("Descrizione")).toString();
                    str.Feature = elemento.getInt("Feature");
                    str.Latitudine = elemento.getDouble("Latitudine");
                    str.Longitudine = elemento.getDouble("Longitudine");
                    str.Youtube = elemento.getString("Youtube");
                    str.YoutubeEN = elemento.getString("YoutubeEN");
                    str.Categoria = elemento.getString("Categoria");
                    str.Sottocategoria = elemento.getString("Sottocategoria");
                    str.Dettagli=elemento.getString("Dettagli");
                    str.Booking=elemento.getString("Booking");
                    str.URLBooking=elemento.getString("URLBooking");
                    str.Telefono = elemento.getString("Telefono");
                    str.IDLocationCategorizzata = elemento.getInt("IDLocationCategorizzata");
                    str.IDCategoria = elemento.getInt("IDCategoria");
                    str.IDSottocategoria = elemento.getInt("IDSottocategoria");
                    str.IDComune = elemento.getInt("IDComune");
                    str.Distanza = elemento.getDouble("Distanza");
                    strutture.add(str);
                }

            }
            catch(IOException | JSONException e)
            {
                // An I/O error or a bad top-level reply leaves strutture null, which
                // impostaAdapter shows as a connection problem.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if(dialog!=null && dialog.isShowing())dialog.dismiss();
            if(limitprimo>0 && strutture!=null && g.strutturefiltrate!=null) strutture.addAll(0, g.strutturefiltrate); // a later page follows the rows shown
            // A failed download stores null here, so even a failed later page clears the rows
            // shown (see impostaAdapter). Example: page 100..200 returns 40 rows, and the 100
            // earlier rows go in front, giving 140 rows; 140 < 200, so the footer is hidden.
            g.strutturefiltrate=strutture;
            impostaAdapter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("StruttureTerrFragment","ci entro");
        // The request code is not checked, so any RESULT_OK result reloads the first page. A
        // fragment opened offline never set up its list (continua), so it has none to reload.
        if (resultCode == Activity.RESULT_OK && listView != null)
        {

            popola=new PopolaVariabileOnline(0,100);
            popola.execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource is chosen from t.menuterritorio at t.posizione, so posizione must be a
        // valid index.
        getActivity().getMenuInflater().inflate(t.menuterritorio.get(t.posizione), menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;
        boolean risultato=true;
        switch(item.getItemId())
        {
           case R.id.ristoranticategoria:
           {
               intent = new Intent(getActivity(), ElencoTerritorio.class);
               // Started for a result with code 1, so a RESULT_OK from this screen reloads the
               // list in onActivityResult; the map below is started without a result.
               startActivityForResult(intent, 1);
               break;
           }

            case R.id.ristorantimappa: {
                intent = new Intent(getActivity(), ElencoMappa.class);
                startActivity(intent);
                break;
            }
            default:
            {
                risultato = super.onOptionsItemSelected(item);
                break;
            }
        }
        return risultato;
    }
}
