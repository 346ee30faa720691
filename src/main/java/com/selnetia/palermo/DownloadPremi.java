/*
 * Downloads the prize catalogue and shows it in ElencoPremi. onPreExecute shows a progress dialog.
 * doInBackground reads the "premi" array of the response into PremioClasse objects off the UI
 * thread. onPostExecute closes the dialog and either passes the list to impostaAdapter or, when
 * premi is null, shows a network-error toast.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.PremioClasse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadPremi extends AsyncTask<Void, Integer, Void> {//Download premi
    private ElencoPremi ctx;
    private String url;
    private ArrayList<PremioClasse> premi;
    private ProgressDialog dialog;

    public DownloadPremi(ElencoPremi ctx) {
        this.ctx = ctx;
        // The request has no query parameters, so the same list is requested whatever the user.
        url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ScaricaPremi.php";
        dialog = new ProgressDialog(ctx);

    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Download premi in corso");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONArray oggetti;
            JSONObject struttura = LeggiJSON.getJSONObject(url);
            oggetti = struttura.getJSONArray("premi");
            premi = new ArrayList<>(oggetti.length());
            for (int i = 0; i < oggetti.length(); i++) {
                JSONObject singolooggetto = oggetti.getJSONObject(i);
                PremioClasse premio = new PremioClasse();
                // IDPremio is read as a string, while IDTipologiaUtenza is read with getInt, which
                // throws if the value cannot be converted to an int.
                premio.IDPremio = singolooggetto.getString("IDPremio");
                premio.Nome = singolooggetto.getString("Nome");
                premio.Descrizione = singolooggetto.getString("Descrizione");
                premio.CodicePremio = singolooggetto.getString("CodicePremio");
                premio.UrlImmagine = singolooggetto.getString("ImmaginePremio");
                premio.IDTipologiaUtenza = singolooggetto.getInt("IDTipologiaUtenza");
                premio.Tipologia = singolooggetto.getString("Tipologia");
                premi.add(premio);

            }

        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it has to be caught before
            // the IOException clause; all three clauses discard the list the same way.
            e.printStackTrace();
            premi = null;
        } catch (IOException e) {
            e.printStackTrace();
            premi = null;
        } catch (JSONException e) {
            e.printStackTrace();
            premi = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing()) dialog.dismiss();
        if (premi == null)
            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
        else
            ctx.impostaAdapter(premi);
    }
}
