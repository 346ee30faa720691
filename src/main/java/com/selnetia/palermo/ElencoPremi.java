/*
 * Shows a list of prizes under a custom-titled action bar and lets the user open one. onCreate
 * sets up the bar and starts a DownloadPremi task with this activity. impostaAdapter binds a list
 * of PremioClasse to the ListView, and nothing in this class calls it itself. A tap stores the
 * chosen prize in the shared Globals instance and opens SchedaPremio for a result. Whatever comes
 * back, this activity then reports RESULT_OK and closes.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.PremioClasse;

import java.util.ArrayList;

public class ElencoPremi extends ActionBarActivity {
    private Globals g=Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elenco_premi);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom view replaces the default title, so the activity label from getTitle() is
        // copied into its title TextView by hand.
        View v = View.inflate(this, R.layout.titolo_action_bar, null);
        ((TextView) v.findViewById(R.id.title)).setText(getTitle());
        actionBar.setCustomView(v);
        DownloadPremi premi= new DownloadPremi(this);
        premi.execute();
    }

    /**
     * The listener closes over the same list given to the adapter, so a tapped position maps to
     * the prize that row shows.
     */
    public void impostaAdapter(final ArrayList<PremioClasse> premi){
        PremiAdapter adapter = new PremiAdapter(this,premi);
        ListView listapremi = (ListView) findViewById(R.id.listapremi);
        listapremi.setAdapter(adapter);
        listapremi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.PremioScelto=premi.get(position);
                Intent intent = new Intent(ElencoPremi.this, SchedaPremio.class);
                // Request code 1 is not checked in onActivityResult, so any return from the
                // started screen reaches it.
                startActivityForResult(intent,1);
            }
        });
        }



    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Any request or result code, including a cancel from SchedaPremio, ends here with
        // RESULT_OK, so the caller sees success and this list closes too.
        setResult(RESULT_OK);
        finish();
        super.onActivityResult(requestcode, resultcode, data);
    }

    /**
     * Rows read straight from the list passed in; the constructor keeps that reference, not a
     * copy.
     */
    class PremiAdapter extends BaseAdapter {
        private static final int uomo=R.drawable.ic_man;
        private static final int donna=R.drawable.ic_woman;
        private static final int bambino=R.drawable.ic_kid;
        private static final int unisex=R.drawable.ic_unisex;
        ElencoPremi ctx;
        ArrayList<PremioClasse> premi;

        public PremiAdapter(ElencoPremi context,ArrayList<PremioClasse> premi) {
            this.ctx = context;
            this.premi = premi;
        }

        @Override
        public int getCount() {
            return premi.size();
        }

        @Override
        public Object getItem(int position) {
            return premi.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument of the click listener carries no meaning
            // and only position identifies a prize.
            return 0;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            PremioClasse cur_obj = premi.get(position);
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as is, so every field below must be set on each call or it
            // keeps the previous prize's value.
            if (row == null) {
                row = inflater.inflate(R.layout.elementolistapremi, parent, false);
            } AQuery aq = new AQuery(row);
            // AQuery loads UrlImmagine with memory and file caching and target width 0, and shows
            // logograndealpi if loading fails.
            aq.id(R.id.imagepremio).image(cur_obj.UrlImmagine, true, true, 0, R.drawable.logograndealpi);

            TextView tipologiapremio=((TextView) row.findViewById(R.id.tipologiapremio));
            tipologiapremio.setText(cur_obj.Tipologia);


            TextView codicepremio=((TextView) row.findViewById(R.id.codicepremio));
            codicepremio.setText(cur_obj.CodicePremio);

            ImageView immagineutenza=((ImageView) row.findViewById(R.id.iconatipologiautenza));
            // Only codes 0 to 3 map to the man, woman, kid and unisex icons. Any other code leaves
            // the icon a recycled row already had, or the layout's default on a fresh row.
            switch(cur_obj.IDTipologiaUtenza){
                case 0:
                    immagineutenza.setImageResource(uomo);
                    break;
                case 1:
                    immagineutenza.setImageResource(donna);
                    break;
                case 2:
                    immagineutenza.setImageResource(bambino);
                    break;
                case 3:
                    immagineutenza.setImageResource(unisex);
                    break;



            }

            TextView nomepremio=((TextView) row.findViewById(R.id.titolopremio));
            nomepremio.setText(cur_obj.Nome);

            TextView descrizionepremio=((TextView) row.findViewById(R.id.descrizionepremio));
            descrizionepremio.setText(cur_obj.Descrizione);






            return row;
        }
    }
}
