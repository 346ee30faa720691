/*
 * Confirms the pending challenge picked in the pending-games list by calling the server in the
 * background, with a progress dialog that cannot be dismissed until the result arrives. The
 * server's reply is turned into a SfidaClasse with the device's user in the first player slot.
 * That object and the challenge id go into the shared Globals singleton. On the UI thread the task
 * then either opens the first question through primaDomanda or shows a network-error toast. The
 * request URL is fixed in the constructor from globals.giocatoreinsospesoscelto, so that value
 * must be set before the task is built.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.SfidaClasse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfermaSfida extends AsyncTask<Void, Integer, Void> {
    private final Globals globals = Globals.getInstance();
    /**
     * Read from the "Preferenze iniziali" preferences; a missing entry gives 0, and a stored value
     * that is not a number makes the constructor throw NumberFormatException.
     */
    private final int idutente;
    private final ElencoPartiteInSospeso ctx;
    private final ProgressDialog dialog;
    private final String url;
    /**
     * Boxed so that null can mean "no question": onPostExecute uses it as the success flag.
     */
    private Integer iddomanda;

    public ConfermaSfida(ElencoPartiteInSospeso ctx) {

        this.idutente = Integer.parseInt(ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).getString("idutente", "0"));

        this.ctx=ctx;
        // The chosen pending player is copied into the URL here, so a later change to
        // globals.giocatoreinsospesoscelto does not affect a task already built.
        this.url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ConfermaSfida.php?idgiocatoreinsospeso=" +globals.giocatoreinsospesoscelto;

        this.dialog = new ProgressDialog(ctx);
        // Without this the user could close the dialog while the request runs; it is dismissed
        // only in onPostExecute.
        this.dialog.setCancelable(false);
    }


    @Override
    protected void onPreExecute() {
        this.dialog.setMessage("Creazione sfida in corso, attendere prego...");
        this.dialog.show();
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        try {
            SfidaClasse sfida = new SfidaClasse();
            JSONObject obj = LeggiJSON.getJSONObject(this.url);

            this.iddomanda=obj.getInt("iddomanda");
            // Written before the players are parsed, so a failure after this point leaves
            // sfidascelta updated while sfidaattuale keeps its previous challenge.
            globals.sfidascelta=obj.getInt("idsfida");

            // The current user is always stored as player 1
            if (obj.getInt("idutente1")==idutente) {
                sfida.idutente1 = obj.getInt("idutente1");
                sfida.uid1 = obj.getString("uid1");
                sfida.regid1 = obj.getString("uid1");
                sfida.nome1 = obj.getString("nome1");
                sfida.cognome1 = obj.getString("cognome1");
                sfida.immagine1 = obj.getString("immagine1");
                sfida.idutente2 = obj.getInt("idutente2");
                sfida.uid2 = obj.getString("uid2");
                sfida.regid2 = obj.getString("uid2");
                sfida.nome2 = obj.getString("nome2");
                sfida.cognome2 = obj.getString("cognome2");
                sfida.immagine2 = obj.getString("immagine2");
            }else{
                sfida.idutente2 = obj.getInt("idutente1");
                sfida.uid2 = obj.getString("uid1");
                sfida.regid2 = obj.getString("uid1");
                sfida.nome2 = obj.getString("nome1");
                sfida.cognome2 = obj.getString("cognome1");
                sfida.immagine2 = obj.getString("immagine1");
                sfida.idutente1 = obj.getInt("idutente2");
                sfida.uid1 = obj.getString("uid2");
                sfida.regid1 = obj.getString("uid2");
                sfida.nome1 = obj.getString("nome2");
                sfida.cognome1 = obj.getString("cognome2");
                sfida.immagine1 = obj.getString("immagine2");

            }

            // Published only after every field has been read, so a parse error never leaves a
            // half-filled challenge in Globals.
            globals.sfidaattuale=sfida;


        } catch ( IOException | JSONException e) {
            // A failure leaves no question id, even one read before it.
            Log.i("DownloadCategorieEventiAsynctask", "Eccezione: " + e);
            this.iddomanda = null;
        }




        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // After a failed request the list stays, open to another choice, and the failure is shown.
        if (this.iddomanda == null) {
            ctx.clicked = false;
            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
        } else
            ctx.primaDomanda(this.iddomanda);

    }

}
