/*
 * Shows the news categories in a list and lets the user pick one. onCreate finds the list view and
 * starts a DownloadCategorieNews task. impostaAdapter either fills the list from a category list
 * or, on null, shows a toast and closes the screen. Tapping a row stores the chosen category in
 * the shared Globals.categorianewsscelta and finishes with RESULT_OK, so the caller reads the
 * choice from Globals rather than from the result Intent.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.CategorieNewsClass;

import java.util.ArrayList;

public class ElencoCategorieNews extends ActionBarActivity {

    private final Globals globals = Globals.getInstance();
    /**
     * Assigned only in impostaAdapter and read by the adapter and the click listener, so it must
     * be set before the adapter is attached.
     */
    private ArrayList<CategorieNewsClass> categories;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elenco_categorie_news);

        globals.personalizzaTitolo(this, "Categorie news");

        // Looked up before the download starts because impostaAdapter attaches the adapter and
        // listener to this view.
        listView = (ListView) findViewById(R.id.opzioniprincipali); // recuperiamo la listview mediante il suo id

        final DownloadCategorieNews download = new DownloadCategorieNews(this);
        download.execute();
    }

    public void impostaAdapter(final ArrayList<CategorieNewsClass> categorie) {
        // A null list closes the screen without calling setResult, so the caller gets the default
        // RESULT_CANCELED and Globals keeps its previous choice. An empty but non-null list shows
        // an empty list instead.
        if(categorie == null) {
            Toast toast = Toast.makeText(this, "Nessuna categoria news trovata per questa testata", Toast.LENGTH_LONG);
            toast.show();
            finish();
            return;
        }

        // The field is stored before the adapter is created, because getCount and getView read it
        // as soon as the adapter is attached.
        categories = categorie;

        final CategorieAdapter adapter = new CategorieAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row maps one to one to categories, so the clicked position indexes the list
                // directly.
                globals.categorianewsscelta = categories.get(position);
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Keeps the row's TextView with the recycled view, so getView calls findViewById only when it
     * inflates a new row.
     */
    static class ViewHolder {
        TextView titolo;
    }

    private class CategorieAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener relies on position alone.
            return 0;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            final CategorieNewsClass categoria = categories.get(position);
            final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView means there is no recycled row to reuse, so a new one is inflated
            // and tagged with its holder; otherwise the holder is taken from the tag.
            if(convertView==null)
            { //se per primo serve la View ...
                convertView = inflater.inflate(R.layout.elemento_lista_categorie_news, parent, false);
                holder = new ViewHolder ();
                holder.titolo=(TextView)convertView.findViewById(R.id.descrizione);
                convertView.setTag(holder);
            }
            else
            {//.. altrimenti ce l'abbiamo già in cache!
                holder = (ViewHolder)convertView.getTag();
            }


            holder.titolo.setText(categoria.titolo);


            return convertView;
        }
    }

}
