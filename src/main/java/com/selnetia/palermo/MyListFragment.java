/*
 * Shows the second-level menu list for one entry of the main menu, picked by the "position" extra
 * of the hosting activity's intent and looked up as a name in globals.Attivita. onCreateView first
 * refills the shared singletons from a saved Bundle when there is one. It then binds the matching
 * section's option list to the ListView together with a click listener; the Traduttore entry and
 * any unmatched name start another activity instead. Each listener passes the clicked row on, most
 * through the section singleton's posizione field and two through an intent extra, and opens that
 * section's activity. onSaveInstanceState writes the same singletons out so a recreated fragment
 * can rebuild them.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.selnetia.palermo.ModelClasses.MenuClasse;
import com.selnetia.palermo.adapter.MenuIntermedioAdapter;
import com.selnetia.palermo.adapter.MenuIntermedioAdapterDaUrl;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyListFragment extends Fragment {

    /**
     * Each section's singleton is read for its option list in onCreateView and written by that
     * section's click listener below; these fields only cache the getInstance results.
     */
    private final Globals globals = Globals.getInstance();
    private final TerritorioGlobal territorioGlobal = TerritorioGlobal.getInstance();
    private final DivertimentoGlobal divertimentoGlobal = DivertimentoGlobal.getInstance();
    private final ServiziGlobal serviziGlobal = ServiziGlobal.getInstance();
    private final SaluteGlobal saluteGlobal = SaluteGlobal.getInstance();
    private final ProfessionistiGlobal professionistiGlobal = ProfessionistiGlobal.getInstance();
    private final DormireGlobal dormireGlobal = DormireGlobal.getInstance();
    private final MangiareGlobal mangiareGlobal = MangiareGlobal.getInstance();
    private final OfferteGlobal offerteGlobal = OfferteGlobal.getInstance();
    private final EventiGlobal eventiGlobal = EventiGlobal.getInstance();
    private final AnnunciPrivatiGlobal annunciPrivatiGlobal = AnnunciPrivatiGlobal.getInstance();
    /**
     * Created in every onCreateView; showpDialog and hidepDialog dereference it, so they must not
     * run before onCreateView.
     */
    private ProgressDialog pDialog;
    /**
     * Index into globals.Attivita for this fragment: the "position" intent extra, or 0 when it is
     * missing. It is replaced by the saved value after recreation and saved again in
     * onSaveInstanceState.
     */
    private int posizione;
    /**
     * The clicked row index is handed over through territorioGlobal.posizione rather than an
     * intent extra, and it is written before the activity is started.
     */
    private final OnItemClickListener viewazioneTerritorio = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(),
                    ActivityMenuTerritorio.class);
            territorioGlobal.posizione = position;
            startActivity(intent);
        }
    };
    private final OnItemClickListener viewazioneDivertimento = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(),
                    ActivityMenuDivertimento.class);
            divertimentoGlobal.posizione = position;
            startActivity(intent);
        }
    };
    private final OnItemClickListener viewazioneShopping = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(),
                    ActivityMenuShopping.class);
            serviziGlobal.posizione = position;
            startActivity(intent);
        }
    };
    private final OnItemClickListener viewazioneSalute = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(), ActivityMenuSalute.class);
            saluteGlobal.posizione = position;
            startActivity(intent);
        }
    };
    private final OnItemClickListener viewazioneProfessionisti = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(),
                    ActivityMenuProfessionisti.class);
            professionistiGlobal.posizione = position;
            startActivity(intent);
        }
    };
    private final OnItemClickListener viewazioneDormire = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(),
                    ActivityMenuDormire.class);
            dormireGlobal.posizione = position;
            startActivity(intent);
        }
    };
    /**
     * Unlike most listeners here, the row index travels as the "posizione" intent extra, and
     * mangiareGlobal is left untouched.
     */
    private final OnItemClickListener viewazioneMangiare = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(),
                    ActivityMenuMangiare.class);
            intent.putExtra("posizione", position);
            startActivity(intent);
        }
    };
    /**
     * The clicked row goes out as the "posizione" extra, while globals.posizione receives this
     * fragment's own main-menu index, not the clicked row.
     */
    private final OnItemClickListener viewazioneOfferte = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(getActivity(),
                    ActivityMenuOfferte.class);
            intent.putExtra("posizione", position);
            // ElencoCategorieOfferte returns to NuovoMain on globals.posizione: the offers row.
            globals.posizione = posizione;
            startActivity(intent);
        }
    };
    /**
     * Set only on the territory branch of onCreateView; every other branch leaves it as it was,
     * which is null on a new fragment.
     */
    String url;
    /**
     * Logs the clicked row, then hands it over through eventiGlobal.posizione like the other
     * singleton-based listeners.
     */
    private final OnItemClickListener viewazioneEventi = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.i("nuova pos cliccata", "" + position);
            eventiGlobal.posizione = position;
            Intent intent = new Intent(getActivity(), ActivityMenuEventi.class);
            startActivity(intent);
        }
    };
    private final OnItemClickListener viewazioneAnnunciPrivati = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.i("nuova pos cliccata", "" + position);
            annunciPrivatiGlobal.posizione = position;
            Intent intent = new Intent(getActivity(),
                    ActivityMenuAnnunciPrivati.class);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mylistfragment, container,false);
        ListView ls;
        // Defaults to 0 when the activity was started without a "position" extra, which selects
        // the first main-menu entry.
        posizione = getActivity().getIntent().getIntExtra("position", 0);
        Log.i("Posizione pre", "" + posizione);
        // After recreation, globals.Attivita and each section's fields are refilled from the
        // Bundle written by onSaveInstanceState before the lookups below use them. The saved
        // posizione then replaces the intent value.
        if (savedInstanceState != null) {
            globals.Attivita = savedInstanceState.getStringArrayList("attivita");
            SalvaIstanza istanza = new SalvaIstanza();
            istanza.creaVariabiliGlobal(savedInstanceState);
            istanza.creaVariabiliTerritorio(savedInstanceState);
            istanza.creaVariabiliDivertimento(savedInstanceState);
            istanza.creaVariabiliShopping(savedInstanceState);
            istanza.creaVariabiliSalute(savedInstanceState);
            istanza.creaVariabiliDormire(savedInstanceState);
            istanza.creaVariabiliMangiare(savedInstanceState);
            istanza.creaVariabiliOfferte(savedInstanceState);
            istanza.creaVariabiliEventi(savedInstanceState);
            istanza.creaVariabiliProfessionisti(savedInstanceState);
            istanza.creaVariabiliAnnunciPrivati(savedInstanceState);
            posizione = savedInstanceState.getInt("posizione");
        }
        // Not cancelable by the user, so it stays up until hidepDialog dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        ls = (ListView) rootView.findViewById(R.id.opzioniprincipali);
        // posizione must be a valid index into globals.Attivita, or get throws
        // IndexOutOfBoundsException. The name decides the adapter type: territory, entertainment
        // and professionals use MenuIntermedioAdapter through impostaAdapter, and the other listed
        // sections use MenuIntermedioAdapterDaUrl through impostaAdapterDaUrl. For example, if
        // entry 3 is "ActivityMenuEventi", the events list is bound with viewazioneEventi.
        if (globals.Attivita.get(posizione).equals("ActivityMenuTerritorio")) {
            url = getResources().getString(R.string.urlsito)
                    + "/admin/dist/app/MenuTerritorio.php";
            impostaAdapter(territorioGlobal.listaopzioniterritorio, viewazioneTerritorio, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuDivertimento")) {
            impostaAdapter(divertimentoGlobal.listaopzionidivertimento, viewazioneDivertimento, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuShopping")) {
            impostaAdapterDaUrl(serviziGlobal.listaopzioniservizi, viewazioneShopping, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuOfferte")) {
            impostaAdapterDaUrl(offerteGlobal.listaopzioniofferte, viewazioneOfferte, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuEventi")) {
            impostaAdapterDaUrl(eventiGlobal.listaopzionieventi, viewazioneEventi, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuAnnunciPrivati")) {
            impostaAdapterDaUrl(annunciPrivatiGlobal.listaopzioniannunci, viewazioneAnnunciPrivati, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuSalute")) {
            impostaAdapterDaUrl(saluteGlobal.listaopzionisalute, viewazioneSalute, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuProfessionisti")) {
            impostaAdapter(professionistiGlobal.listaopzioniprofessionisti, viewazioneProfessionisti, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuDormire")) {
            impostaAdapterDaUrl(dormireGlobal.listaopzionidormire, viewazioneDormire, ls);
        } else if (globals.Attivita.get(posizione).equals("ActivityMenuMangiare")) {
            impostaAdapterDaUrl(mangiareGlobal.listaopzionimangiare, viewazioneMangiare, ls);
        } else if (globals.Attivita.get(posizione).equals("Traduttore")) {
            // No list is bound on this branch or the next, so the ListView stays empty while the
            // other activity starts.
            Intent intent = new Intent(getActivity(), Traduttore.class);
            startActivity(intent);
        } else {
            // Fallback for any name not matched above. NuovoMain gets the index both as
            // globals.posizione and as the "posizione" extra, which its onCreate reads, and the
            // subcategory is reset to 0.
            Intent intent = new Intent(getActivity(), NuovoMain.class);
            globals.posizione = posizione;
            intent.putExtra("posizione", posizione);
            globals.sottocat = 0;
            startActivity(intent);
        }
        return rootView;
    }


    /**
     * Binds vettore to ls with the plain adapter and installs azione. When vettore is null nothing
     * is set, so the list shows no rows and clicks do nothing.
     */
    private void impostaAdapter(ArrayList<MenuClasse> vettore, OnItemClickListener azione, ListView ls) {
        MenuIntermedioAdapter adapter;
        if (vettore != null) {
            adapter = new MenuIntermedioAdapter(getActivity(), vettore);
            ls.setAdapter(adapter);
            ls
                    .setOnItemClickListener(azione);
        }
    }

    /**
     * Same as impostaAdapter but with MenuIntermedioAdapterDaUrl; a null list again leaves the
     * ListView without an adapter or a listener.
     */
    private void impostaAdapterDaUrl(ArrayList<MenuClasse> vettore, OnItemClickListener azione, ListView ls) {
        MenuIntermedioAdapterDaUrl adapter;
        if (vettore != null) {
            adapter = new MenuIntermedioAdapterDaUrl(getActivity(), vettore);
            ls.setAdapter(adapter);
            ls
                    .setOnItemClickListener(azione);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Later putAll calls overwrite earlier ones on any shared key, so the order of the merges
        // below decides which group wins a clash. The offers bundle goes first and loses to all
        // the others.
        outState.putStringArrayList("attivita", globals.Attivita);
        SalvaIstanza istanza = new SalvaIstanza();
        Bundle bundleGlobale;
        bundleGlobale = istanza.inserisciVariabiliGlobali();
        Bundle bundleTerritorio;
        bundleTerritorio = istanza.inserisciVariabiliTerritorio();
        Bundle bundleDivertimento;
        bundleDivertimento = istanza.inserisciVariabiliDivertimento();
        Bundle bundleServizi;
        bundleServizi = istanza.inserisciVariabiliShopping();
        Bundle bundleSalute;
        bundleSalute = istanza.inserisciVariabiliSalute();
        Bundle bundleDormire;
        bundleDormire = istanza.inserisciVariabiliDormire();
        Bundle bundleOfferte;
        bundleOfferte = istanza.inserisciVariabiliOfferte();
        Bundle bundleMangiare;
        bundleMangiare = istanza.inserisciVariabiliMangiare();
        Bundle bundleEventi;
        bundleEventi = istanza.inserisciVariabiliEventi();
        Bundle bundleProfessionisti;
        bundleProfessionisti = istanza.inserisciVariabiliProfessionisti();
        Bundle bundleAnnunciPrivati;
        bundleAnnunciPrivati = istanza.inserisciVariabiliAnnunciPrivati();
        outState.putAll(bundleOfferte);
        outState.putAll(bundleGlobale);
        outState.putAll(bundleTerritorio);
        outState.putAll(bundleDivertimento);
        outState.putAll(bundleServizi);
        outState.putAll(bundleSalute);
        outState.putAll(bundleDormire);
        outState.putAll(bundleMangiare);
        outState.putAll(bundleEventi);
        outState.putAll(bundleProfessionisti);
        outState.putAll(bundleAnnunciPrivati);
        // Put last so that no merged bundle can replace it; onCreateView reads it back under this
        // key.
        outState.putInt("posizione", posizione);
    }

    /**
     * Shows the blocking dialog, queues a Volley GET for urlJsonArry on the app-wide queue, and
     * hides the dialog in both callbacks, so a failure does not leave it on screen. On success the
     * array and the menu value go to processaLista before the dialog is hidden. Volley delivers
     * both callbacks on the main thread, which is why touching the dialog there is allowed.
     */
    private void makeJsonArrayRequest(String urlJsonArry, final int menu) {
        showpDialog();
        JsonArrayRequest req = new JsonArrayRequest(urlJsonArry,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        processaLista(response, menu);
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), error.getMessage(),
                        Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(req);
    }

    private void processaLista(JSONArray response, int menu) {
    }

    // Method to show Progress bar
    private void showpDialog() {
        // The isShowing checks make show and hide idempotent, so repeated calls are harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    // Method to hide Progress bar
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
