/*
 * Downloads the "dati" array from a caller-given URL and returns it as a list of DatiNazioneClasse
 * through the RitornaRisultato callback, showing a progress dialog meanwhile. The caller supplies
 * both the URL and, through getContext, the Context for the dialog. datiRegioni does the parsing
 * on the background thread, and onPostExecute delivers the list.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.DatiNazioneClasse;
import com.selnetia.palermo.interfaces.RitornaRisultato;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadDatiNazione extends
        AsyncTask<Void, Integer, Void> {

    private final String url;
    private final ProgressDialog dialog;
    private final RitornaRisultato oggetto;
    private ArrayList<DatiNazioneClasse> datinazione;

    //Ctx deve implementare l'interfaccia RitornaRisultato, che riceve i dati scaricati
    public DownloadDatiNazione(RitornaRisultato ctx, String url) {
        super();
        this.oggetto = ctx;
        this.url = url;
        // getContext is called once, at construction, and its result must be able to show a
        // ProgressDialog.
        this.dialog = new ProgressDialog(ctx.getContext());

    }

    //Preparare il crunch...elaborazione
    @Override
    protected void onPreExecute() {
        dialog.setMessage("Download dati in corso...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        datiRegioni();
        return null;


    }

    //Quando l'async task ha finito
    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The callback gets null if the request or the top-level parse failed. If an entry fails,
        // it gets only the entries read before that one.
        oggetto.ritornaRisultato(datinazione);

    }

    private void datiRegioni() {
        JSONArray regionioggetto;
        try {
            regionioggetto = LeggiJSON.getJSONObject(url).getJSONArray("dati");
            datinazione = new ArrayList<>(regionioggetto.length());
            for (int i = 0; i < regionioggetto.length(); i++) {
                DatiNazioneClasse dato = new DatiNazioneClasse();
                JSONObject o = regionioggetto.getJSONObject(i);
                dato.id = o.getInt("IDDato");
                dato.dato = o.getString("Dato");
                datinazione.add(dato);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }
}
