/*
 * Lists typical products downloaded as JSON from the site. onViewCreated sets the title and starts
 * an AQuery request, and AQuery runs the callback on the main thread. The callback empties the
 * tipici list and refills it from the reply's "tipici" array. It then hands the list to
 * impostaAdapter, which puts a new TipiciAdapter on the list view.
 */
package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.selnetia.palermo.ModelClasses.TipiciClasse;
import com.selnetia.palermo.adapter.TipiciAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipiciFragment extends ListFragment
{
    ListView listview;
    Globals g= Globals.getInstance();
    ArrayList<TipiciClasse> tipici=new ArrayList<TipiciClasse>();
    AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menuterritorio,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.territorio);
        aq=new AQuery(getActivity());
        // The query parameter names the kind of typical items to list, always with the value 1.
        String url = getResources().getString(R.string.urlsito) + "/admin/dist/app/getTipici.php?prodottitipici=1";
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>()
        {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status)
            {
                // The list is emptied before parsing, so a repeated callback never doubles the
                // rows; on a failed request the method returns with the list empty and no adapter
                // set.
                tipici=svuota(tipici);
                // json is null when the request failed or the reply was not JSON
                if (json == null)
                {
                    Toast.makeText(aq.getContext(), R.string.errorerete, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing or mistyped key stops the loop, and the rows parsed before it are
                // still passed to the adapter.
                try
                {
                    JSONArray Tipici = json.getJSONArray("tipici");
                    for (int i = 0; i < Tipici.length(); i++)
                    {
                        TipiciClasse elemento = new TipiciClasse();
                        JSONObject tipico=Tipici.getJSONObject(i);
                        // Name and description arrive as HTML and are stored as plain text.
                        elemento.Nome=Html.fromHtml(tipico.getString("Nome")).toString();
                        elemento.IDTipico=tipico.getInt("IDTipico");
                        elemento.Descrizione=Html.fromHtml(tipico.getString("Descrizione")).toString();
                        elemento.Foto=tipico.getString("Foto");
                        elemento.IDTipologia=tipico.getInt("IDTipologia");
                        // The reply key IDSitoTipici fills the IDSitoTipico field.
                        elemento.IDSitoTipico=tipico.getInt("IDSitoTipici");
                        tipici.add(elemento);
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                impostaAdapter(tipici);
            }
        });


    }

    /**
     * Each call builds a new adapter over the given list. getListView needs the inflated layout to
     * contain the ListFragment list view.
     */
    public void impostaAdapter(ArrayList<TipiciClasse> strutts)
    {
        listview=getListView();
        listview.setAdapter(new TipiciAdapter(this, strutts));
    }


    /**
     * Clears the given list in place and returns that same object, so the field keeps pointing at
     * the list now emptied.
     */
    public ArrayList<TipiciClasse> svuota(ArrayList<TipiciClasse> tipici)
    {
        tipici.clear();
        return tipici;
    }
}
