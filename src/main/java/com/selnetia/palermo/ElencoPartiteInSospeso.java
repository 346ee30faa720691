/*
 * Lists the user's pending quiz challenges and handles a tap according to each challenge's status.
 * onCreate starts DownloadPartiteInSospeso with this activity, and impostaAdapter installs the
 * list it is given in the ListView through PartiteSospeseAdapter and sets up the tap handling. A
 * status 3 row, a received challenge, asks for confirmation and then runs ConfermaSfida; any other
 * tapped row stores its idsfida in Globals and runs QuizDownloadPrimaDomanda. primaDomanda opens
 * Quiz on the given question and closes this screen, and the clicked flag lets only one tap act
 * until it is reset.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.PartiteInSospesoClass;

import java.util.ArrayList;

public class ElencoPartiteInSospeso extends ActionBarActivity {

    private ArrayList<PartiteInSospesoClass> partiteInSospeso;
    private final Globals g = Globals.getInstance();
    /**
     * Blocks a second tap while a confirmation or download is under way; within this class only
     * the Cancella button sets it back to false, so after a tap on a row that is not status 3 it
     * stays true.
     */
    Boolean clicked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elenco_partite_in_sospeso);


        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View mTitleView =
                View.inflate(this, R.layout.titolo_action_bar, null);
        TextView mTitleTextView = (TextView) mTitleView
                .findViewById(R.id.title);
        mTitleTextView.setText(getTitle());
        actionBar.setCustomView(mTitleView);

        DownloadPartiteInSospeso scarica=new DownloadPartiteInSospeso(this);
        scarica.execute();





    }

    /**
     * Keeps the list for the click handler and builds a new adapter, which itself shows a closing
     * dialog when the list is empty.
     */
    public void impostaAdapter(ArrayList<PartiteInSospesoClass> partite){
        partiteInSospeso=partite;
        ListView lista=(ListView)  findViewById(R.id.listapartite);
        PartiteSospeseAdapter adapter=new PartiteSospeseAdapter(this,partiteInSospeso);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View v, int i, long l) {
                        if(clicked==false) {
                            clicked=true;
                            // Position i indexes the same list the adapter shows; every row id is
                            // 0, so the id l is not used.
                            if (partiteInSospeso.get(i).status==3) {
                                //significa che sono stato sfidato
                                g.giocatoreinsospesoscelto=partiteInSospeso.get(i).ID;
                                sicuroDiVolerIniziare();
                            } else {
                                // Any other status stores the challenge id in g.sfidascelta and
                                // starts QuizDownloadPrimaDomanda with this activity.
                                g.sfidascelta=partiteInSospeso.get(i).idsfida;
                                QuizDownloadPrimaDomanda primadomanda=new QuizDownloadPrimaDomanda(ElencoPartiteInSospeso.this);
                                primadomanda.execute();

                            }
                        }
                    }
                }
        );
    }

    /**
     * Passes the question id as the iddomanda extra and finishes this activity, so going back from
     * Quiz skips this list.
     */
    public void primaDomanda(int iddomanda){
        Intent intenta=new Intent(this,Quiz.class);
        intenta.putExtra("iddomanda",iddomanda);
        startActivity(intenta);
        this.finish();
    }


    private void sicuroDiVolerIniziare(){
        // The dialog is not cancelable, so the user must choose; Cancella clears the tap guard, and
        // so does a confirmation that fails (ConfermaSfida).
        new AlertDialog.Builder(this)
                .setMessage("Sicuro di voler iniziare la sfida?")
                .setCancelable(false)
                .setPositiveButton("Conferma",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ConfermaSfida conferma=new ConfermaSfida(ElencoPartiteInSospeso.this);
                                conferma.execute();
                            }
                        })
                .setNegativeButton("Cancella",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Allow choosing a game again after cancelling
                                clicked=false;
                            }
                        })

                .show();
    }



    static class PartiteSospeseAdapter extends BaseAdapter {

        /**
         * Static, so all adapter instances share it and each construction replaces it; getView
         * inflates rows through it, and the empty-list dialog finishes the activity through it.
         */
        static ElencoPartiteInSospeso ctx;
        final ArrayList<PartiteInSospesoClass> partite;

        PartiteSospeseAdapter(ElencoPartiteInSospeso ctx, ArrayList<PartiteInSospesoClass> partite) {
            this.ctx=ctx;
            this.partite = partite;
            // An empty list shows a dialog that cannot be cancelled, whose OK button finishes the
            // activity; the adapter is still set on the list.
            if(getCount()==0){
                new AlertDialog.Builder(ctx)
                        .setView(View.inflate(ctx, R.layout.nessuna_partita_in_sospeso, null))

                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ctx.finish();
                                    }
                                })

                        .show();
            }
        }

        @Override
        public int getCount() {
            return partite.size();
        }

        @Override
        public Object getItem(int i) {
            return partite.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the click handler works by position.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Five types, one for each of statuses 0 to 3 and one for any other value; this count
            // must stay in step with getItemViewType.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // One type per status (4 for any other), so a recycled row comes from a row of the
            // same status, with its layout and enabled state.
            int status = partite.get(position).status;
            return status >= 0 && status <= 3 ? status : 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {



            PartiteInSospesoClass cur_obj = (PartiteInSospesoClass)getItem(position);



            // This runs only for a new view; a recycled convertView was inflated for the same
            // status (getItemViewType). Statuses 1 and 3 share a layout, and any other status
            // keeps the waiting layout inflated just above.
            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.elemento_lista_quiz_in_attesa, null);
                switch (cur_obj.status) {
                    case 0:
                        convertView = View.inflate(ctx, R.layout.elemento_lista_quiz_in_attesa, null);
                        break;
                    case 1:
                        convertView = View.inflate(ctx, R.layout.elemento_lista_quiz_con_risposta, null);
                        break;
                    case 2:
                        convertView = View.inflate(ctx, R.layout.elemento_lista_quiz_attesa_risposte_avversario, null);
                        break;
                    case 3:
                        convertView = View.inflate(ctx, R.layout.elemento_lista_quiz_con_risposta, null);
                        break;

                }
            }
            // AQuery is bound to this row view, so its id(...).image(...) calls load into the
            // row's own R.id.immagineutente.
            AQuery aq=new AQuery(convertView);

            switch (cur_obj.status) {
                case 0:
                    // Waiting rows of status 0 are marked disabled and lose any click listener.
                    convertView.setEnabled(false);
                    convertView.setOnClickListener(null);
                    // An avversario of 0 shows the random-opponent title; otherwise the title is
                    // "Amico sfidato: " followed by the friend's HTML-decoded first and last name.
                    if(cur_obj.avversario==0) {
                        ((TextView) convertView.findViewById(R.id.titolo)).setText("Sfida avversario casuale");
                    } else {
                            TextView titolo = ((TextView) convertView.findViewById(R.id.titolo));
                            titolo.setText("Amico sfidato: "+  Html.fromHtml(cur_obj.nomeamico+" " +cur_obj.cognomeamico).toString());
                    }
                    ((TextView) convertView.findViewById(R.id.titolosecondario)).setText("In attesa di risposta");


                    break;
                case 1:
                    // Loads the friend's image with memory and file caching and no target width,
                    // with the logograndealpi drawable as fallback if the load fails.
                    aq.id(R.id.immagineutente).image(cur_obj.immagineamico, true, true, 0, R.drawable.logograndealpi);
                    TextView titolo=((TextView) convertView.findViewById(R.id.titolo));
                    titolo.setText("Sfida avversario casuale");

                    TextView titolosecondario= ((TextView) convertView.findViewById(R.id.titolosecondario));;
                    // Only the surname and the trailing text pass through Html.fromHtml; the first
                    // name is added as received.
                    titolosecondario.setText("L'utente "+ cur_obj.nomeamico + " " + Html.fromHtml(cur_obj.cognomeamico +" ha accettato la tua sfida").toString());


                    break;
                case 2:
                    // Status 2 rows are marked disabled and lose any click listener, as status 0
                    // rows do.
                    convertView.setEnabled(false);
                    convertView.setOnClickListener(null);
                    aq.id(R.id.immagineutente).image(cur_obj.immagineamico, true, true, 0, R.drawable.logograndealpi);
                    ((TextView) convertView.findViewById(R.id.titolo)).setText("Sfida avversario casuale");

                   titolosecondario= ((TextView) convertView.findViewById(R.id.titolosecondario));
                    titolosecondario.setText("In attesa che l'utente " + Html.fromHtml(cur_obj.nomeamico + " " + cur_obj.cognomeamico + " risponda alle domande").toString());

                    break;
                case 3:
                    aq.id(R.id.immagineutente).image(cur_obj.immagineamico, true, true, 0, R.drawable.logograndealpi);
                    ((TextView) convertView.findViewById(R.id.titolo)).setText("Sfida ricevuta");
                     titolosecondario= ((TextView) convertView.findViewById(R.id.titolosecondario));
                    // Here the whole sentence, both names included, is HTML-decoded.
                    titolosecondario.setText(Html.fromHtml("L'utente "+ cur_obj.nomeamico + " " + cur_obj.cognomeamico +" ti ha sfidato").toString());


                    break;

            }

            // A status outside 0 to 3 returns the waiting layout with none of its text set by this
            // method.
            return convertView;
        }
    }
}
