/*
 * Lists commercial offers downloaded from the server, filtered by the user's position and
 * optionally by a comune and a category. onCreateView inflates the layout and hides the comune
 * field while processoaggiornamento is set. When a connection exists, onActivityCreated fills the
 * comune autocomplete from globali.comuniOnline and starts the download. The popolaVariabileOnline
 * task builds the request URL from Globals and OfferteGlobal and parses the JSON into
 * OffertaClasse objects. On success it stores them in globali.offertefiltrate before
 * ImpostaAdapter shows them. Picking a comune, or choosing Continua on the empty-result dialog,
 * downloads again; tapping an offer stores it in globali.offertascelta and opens SchedaOfferta.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.OffertaClasse;
import com.selnetia.palermo.ModelClasses.SpinnerModel;
import com.selnetia.palermo.adapter.OfferteAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferteFragment extends Fragment {

    private ListView listView;
    private RelativeLayout contenitore;
    private AutoCompleteTextView comuni;
    /**
     * Progress dialog shared with the running download task; each new task replaces it in its
     * constructor, and onDetach dismisses the current one.
     */
    private ProgressDialog dialog;

    private final Globals globali = Globals.getInstance();
    private static final OfferteGlobal offerteGlobal = OfferteGlobal.getInstance();
    /**
     * The latest download task, kept so onDetach can cancel it.
     */
    private popolaVariabileOnline popola;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Puts back the parcelable comuni list saved in onSaveInstanceState, so
        // SpinnerModel.creaSpinner need not rebuild it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("comuni")) {
                globali.comuni = savedInstanceState.getParcelableArrayList("comuni");
            }
        }

        // Any offer list left from an earlier visit is dropped before the view is built.
        globali.offertefiltrate = null;

        View rootView = inflater.inflate(R.layout.fragment_offertecommerciali, container, false);

        comuni = (AutoCompleteTextView) rootView.findViewById(R.id.comuni);
        comuni.setText("");

        // While processoaggiornamento is set, the comune field is hidden and no comune can be
        // picked.
        if (globali.processoaggiornamento)
            comuni.setVisibility(View.GONE);
        else
            comuni.setVisibility(View.VISIBLE);

        contenitore = (RelativeLayout) rootView.findViewById(R.id.contenitorecomunescelto);

        listView = (ListView) rootView.findViewById(R.id.list);

        new LogTP(getActivity(), "Elenco offerte");

        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a connection only the no-internet window is shown; the suggestions, the click
        // listener and the download are all skipped.
        ConnessioneInternet ci = new ConnessioneInternet(getActivity());
        if (!ci.isConnectingToInternet()) {
            ci.finestraNoIternet();
        } else {
            // Suggestions are the comune names in globali.comuniOnline order; a click maps the
            // chosen name back to its IDComune.
            ArrayList<String> nomicomuni = new ArrayList<>();

            for (int i = 0; i < globali.comuniOnline.size(); i++) {
                nomicomuni.add(globali.comuniOnline.get(i).Comune);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, nomicomuni);
            comuni.setAdapter(adapter);

            comuni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    String selected = (String) adapter.getItemAtPosition(position);

                    // The loop does not stop at a match, so if two entries share a name, the last
                    // one's ID is kept.
                    for (int i = 0; i < globali.comuniOnline.size(); i++) {
                        if (globali.comuniOnline.get(i).Comune.equals(selected)) {
                            globali.comune = globali.comuniOnline.get(i).IDComune;
                        }
                    }

                    AQuery aq = new AQuery(getView());

                    SpinnerModel singoloComune = new SpinnerModel();
                    // The spinner list is built once and cached in Globals. The entry with the
                    // chosen ID supplies the header icon and title; if none matches, the blank
                    // SpinnerModel made above is used.
                    if (globali.comuni == null)
                        globali.comuni = singoloComune.creaSpinner(getActivity());

                    for (int i = 0; i < globali.comuni.size(); i++) {
                        if (globali.comune == globali.comuni.get(i).IDComune) {
                            singoloComune = globali.comuni.get(i);
                        }
                    }

                    // Loads the icon with memory and file caching and no target width, falling
                    // back to logogrande.
                    aq.id(R.id.iconacomune).image(singoloComune.Image, true, true, 0, R.drawable.logogrande);
                    aq.id(R.id.titolocomune).text(singoloComune.Comune);

                    contenitore.setVisibility(View.VISIBLE);

                    // This download runs with globali.comune set, so the URL gains the comune
                    // parameter.
                    downloadListView();

                }
            });

            if (globali.offertefiltrate == null) {
                downloadListView();
            } else {
                ImpostaAdapter();
            }
        }
    }

    /**
     * Each call replaces popola, so onDetach cancels only the latest task.
     */
    void downloadListView() {
        popola = new popolaVariabileOnline();

        popola.execute();
    }

    /**
     * Builds the adapter over globali.offertefiltrate. An empty list opens a dialog instead of
     * setting the adapter, so the list view keeps whatever adapter it had.
     */
    void ImpostaAdapter() {
        // The adapter reads globali.offertefiltrate; a failed download does not get here.
        OfferteAdapter adapter = new OfferteAdapter(globali.offertefiltrate, this);
        adapter.notifyDataSetChanged();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // isFinishing keeps a dialog from being shown for an activity that is closing.
        if (adapter.getCount() == 0 && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setView(inflater.inflate(R.layout.nessun_elemento_trovato, null))
                    .setCancelable(false)
                    .setPositiveButton("Continua", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continua drops the comune and downloads again; a category in
                            // catOfferte or OfferteGlobal.cat still applies.
                            contenitore.setVisibility(View.GONE);
                            comuni.setText("");
                            globali.comune = 0;

                            popola = new popolaVariabileOnline();
                            popola.execute();
                        }
                    })
                    .setNegativeButton("Torna al menu principale", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the hosting activity.
                            getActivity().finish();
                        }
                    })
                    .show();
        } else {
            listView.setAdapter(adapter);
        }

        // Set even when the dialog was shown; positions index globali.offertefiltrate, the list
        // the adapter was built from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                globali.offertascelta = globali.offertefiltrate.get(position);

                Intent intent = new Intent(getActivity(), SchedaOfferta.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing catOfferte here limits the chosen category to this fragment's lifetime.
        globali.catOfferte = 0;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the comune list so a recreated fragment can restore it in onCreateView.
        outState.putParcelableArrayList("comuni", globali.comuni);
    }

    @Override
    public void onDetach() {
        // Both the dialog and the task use getActivity, so they are stopped before the fragment
        // loses it. cancel(true) interrupts the background thread, and AsyncTask then skips
        // onPostExecute, so ImpostaAdapter does not run.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (popola != null)
            popola.cancel(true);

        super.onDetach();
    }

    private class popolaVariabileOnline extends AsyncTask<Void, Void, Void> {
        /**
         * Result passed from doInBackground to onPostExecute; null marks a failure.
         */
        ArrayList<OffertaClasse> offerte;
        // Read on the calling thread: doInBackground may run after the fragment is detached.
        private final String urlsito = getResources().getString(R.string.urlsito);

        /**
         * Runs on the main thread while attached, replacing the fragment's dialog with a new one
         * for this task.
         */
        popolaVariabileOnline() {
            dialog = new ProgressDialog(getActivity());
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Download offerte in corso...");
            // The dialog is shown only while the activity is not finishing; onPostExecute
            // dismisses it only if it is showing.
            if (!getActivity().isFinishing()) {
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject rispostaObject;
            JSONArray offerteObject;

            try {
                // Example: with comune 7, catOfferte 0 and OfferteGlobal.cat 3, the query ends in
                // &comune=7&categoria=3; a value of 0 or below leaves its parameter out.
                String url = urlsito + "/admin/dist/app/getOfferteCommerciali.php?lat=" +
                        globali.miaLatitudine + "&lon=" + globali.miaLongitudine;

                if (globali.comune > 0) {
                    url += "&comune=" + globali.comune;
                }

                // The category picked in ElencoCategorieOfferte comes first, then the menu's one.
                if (globali.catOfferte > 0) {
                    url += "&categoria=" + globali.catOfferte;
                } else if (offerteGlobal.cat > 0) {
                    url += "&categoria=" + offerteGlobal.cat;
                }

                rispostaObject = LeggiJSON.getJSONObject(url);
                // getJSONArray throws JSONException when "offerte" is missing, which ends in the
                // catch.
                offerteObject = rispostaObject.getJSONArray("offerte");

                // A failure before or after this line leaves offerte null (see the catch).
                offerte = new ArrayList<>(offerteObject.length());

                for (int i = 0; i < offerteObject.length(); i++) {
                    OffertaClasse offerta = new OffertaClasse();

                    // Each get call throws on a missing or mistyped key, so one bad entry fails
                    // the whole download.
                    JSONObject k = offerteObject.getJSONObject(i);

                    offerta.nomeOfferta = k.getString("NomeOfferta");
                    // Html.fromHtml turns markup and entities in the promoter name into plain
                    // text.
                    offerta.nomePromotore = Html.fromHtml(k.getString("NomePromotore")).toString();
                    offerta.TipologiaPromotore = k.getString("TipologiaPromotore");
                    offerta.immagineOfferta = k.getString("ImmagineOfferta");
                    offerta.indirizzo = k.getString("Indirizzo");
                    offerta.numerocivico = k.getString("NumeroCivico");
                    offerta.comuneOfferta = k.getString("ComuneOfferta");
                    offerta.cap = k.getString("Cap");
                    offerta.latitudine = k.getDouble("Latitudine");
                    offerta.longitudine = k.getDouble("Longitudine");
                    offerta.distanza = k.getDouble("Distanza");
                    offerta.IDOfferta = k.getInt("IDOfferta");
                    offerta.IDPromotore = k.getInt("IDPromotore");
                    offerta.IDCategoria = k.getInt("IDCategoria");
                    offerta.DataInizio = k.getString("datainizio");
                    offerta.DataFine = k.getString("datafine");
                    offerta.OraInizio = k.getString("orainizio");
                    offerta.OraFine = k.getString("orafine");
                    offerta.Feature = k.getString("Feature");
                    offerta.Descrizione = k.getString("Descrizione");
                    offerta.IDPromotore = k.getInt("IDPromotore");
                    offerta.giornosettimana = k.getInt("giornosettimana");
                    offerta.mese = k.getInt("mese");
                    offerta.giorno = k.getInt("giorno");
                    offerta.mesefine = k.getInt("mesefine");
                    offerta.giornofine = k.getInt("giornofine");
                    offerta.idcomuneOfferta = k.getInt("IDComuneOfferta");
                    offerta.Categoria = k.getString("Categoria");
                    offerta.Youtube = k.getString("Youtube");
                    offerta.YoutubeEN = k.getString("YoutubeEN");

                    offerte.add(offerta);
                }
            } catch (IOException | JSONException e) {
                // A partial list is not shown: onPostExecute tells of the failure instead.
                e.printStackTrace();
                offerte = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // After a failure the shown list and the global one stay as they were.
            if (offerte == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
                return;
            }
            // The shared list is replaced only on success, just before ImpostaAdapter reads it.
            globali.offertefiltrate = offerte;

            ImpostaAdapter();
        }
    }
}
