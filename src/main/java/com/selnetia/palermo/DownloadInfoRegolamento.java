/*
 * Fetches the contest's point names, rule title and rules text, and stores them as a
 * ConcorsoClasse in g.infoconcorso. It then lets MenuConcorso continue with scaricaPunteggi.
 */
package com.selnetia.palermo;

import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.ConcorsoClasse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfoRegolamento extends AsyncTask<Void, Void, Void> {

    private final MenuConcorso ctx;
    private final String url;
    private final Globals g;


    public DownloadInfoRegolamento(MenuConcorso context) {
        g = Globals.getInstance();
        ctx = context;
        // Unlike the other download tasks, the base URL comes from g.infoLocali.
        // DownloadInfoLocaliOnline must have filled it first, or this line throws a
        // NullPointerException.
        url=g.infoLocali.Url + "/admin/dist/app/ScaricaInfoConcorso.php";
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            ConcorsoClasse concorso = new ConcorsoClasse();

            JSONObject jsonObject = LeggiJSON.getJSONObject(url);
            JSONObject infovarie= jsonObject.getJSONObject("info");

            concorso.NomePunteggioSingolare = infovarie.getString("NomePunteggioSingolare");
            concorso.NomePunteggioPlurale = infovarie.getString("NomePunteggioPlurale");
            concorso.TitoloRegolamento = infovarie.getString("TitoloRegolamento");
            concorso.Regolamento = infovarie.getString("Regolamento");
            int Attivo = infovarie.getInt("Attivo");

            // Any positive value counts as active: 1 gives true, while 0 or a negative number
            // gives false.
            concorso.Attivo = Attivo > 0;

            // Assigned only after every field was read, so a failed download keeps whatever
            // g.infoconcorso held before.
            g.infoconcorso =   concorso;


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Called whether or not the download worked, so scaricaPunteggi may run with the previous
        // or null contest info.
        ctx.scaricaPunteggi();
        super.onPostExecute(result);
    }
}
