/*
 * Downloads craft items for the coordinates held in Globals and passes them to
 * ArtigianatoFragment. The constructor builds the request URL once, from the site host resource
 * and those coordinates. The background step parses the "tipici" array into ArtigianatoClasse
 * objects. onPostExecute then stores the list in Globals and calls the fragment's continua method.
 */
package com.selnetia.palermo;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.selnetia.palermo.ModelClasses.ArtigianatoClasse;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadArtigianato extends AsyncTask<Void,Integer,Void> {


    private final Globals g = Globals.getInstance();

    private final String url;

    private ArrayList<ArtigianatoClasse> artigianati;

    private final ArtigianatoFragment ctx;


    public DownloadArtigianato(ArtigianatoFragment ctx)
    {
        super();
        this.ctx = ctx;
        Uri.Builder uri;


        uri = new Uri.Builder();

        // Coordinates are read here rather than when the task runs, so a position change after
        // construction does not affect the request.
        uri.scheme("https").authority(ctx.getResources().getString(R.string.urlsitosenzaauthority))
                .appendPath("admin").appendPath("dist").appendPath("app").appendPath("getArtigianato.php")
                .appendQueryParameter("latitudine", g.miaLatitudine)
                .appendQueryParameter("longitudine", g.miaLongitudine);

        this.url = uri.toString();

    }

    @Override
    protected Void doInBackground(Void... params) {

        try{

            JSONObject jObject = LeggiJSON.getJSONObject(url);

            JSONArray Strutture = jObject.getJSONArray("tipici");

            // Allocated only after the array is read; if the request fails first, the field stays
            // null.
            artigianati = new ArrayList<>(Strutture.length());

            for(int i = 0; i < Strutture.length(); i++)
            {

                JSONObject Oggetto =  Strutture.getJSONObject(i);

                ArtigianatoClasse Art = new ArtigianatoClasse();

                Art.IDArtigianato = Oggetto.getInt("IDTipico");
                // Html.fromHtml turns markup and entities in the name and description into plain
                // text; Foto and Tipologia are kept as received.
                Art.Nome = Html.fromHtml(Oggetto.getString("Nome")).toString();
                Art.Descrizione = Html.fromHtml(Oggetto.getString("Descrizione")).toString();
                Art.Foto =  Oggetto.getString("Foto");
                Art.IDTipologia = Oggetto.getInt("IDTipologia");
                Art.Tipologia = Oggetto.getString("Tipologia");

                artigianati.add(Art);

            }
        } catch (IOException | JSONException e) {
            // Failures are only logged; artigianati then stays null or holds the items parsed
            // before the error.
            Log.i("DownloadCategorieProfessionistiAsynctask","Eccezione: " + e);
        }
        return null;
    }



    // alla fine del download salva gli artigianati in Globals e avvisa il frammento
    @Override
    protected void onPostExecute(Void v) {

        g.artigianati = artigianati;

        // Called whatever the outcome, so continua must cope with a null or short list in Globals.
        ctx.continua();

    }




}
