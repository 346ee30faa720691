/*
 * Asks the server whether an email address is already on record and reports a yes/no answer to a
 * RitornaRisultato callback. The callback also supplies the Context used for resources,
 * preferences and the progress dialog. The email is URL-encoded and sent with the site id and the
 * stored user id. A positive "check" count sets the flag. Any IO or JSON failure leaves the flag
 * false.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.selnetia.palermo.interfaces.RitornaRisultato;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

final class ControllaEmail extends AsyncTask<Void, Integer, Void> {
    private final Context ctx;
    /**
     * Defaults to false, so a failed request is reported the same way as an address that is not on
     * record.
     */
    private Boolean emailesiste = false;
    private ProgressDialog dialog;
    private RitornaRisultato info;
    private String url;

    public ControllaEmail(RitornaRisultato info, String email) {
        this.info=info;
        this.ctx=this.info.getContext();
        // Parsed to int before use, so a non-numeric idsito resource throws in the constructor.
        int idsito=Integer.parseInt(this.ctx.getResources().getString(R.string.idsito));
        this.url = this.ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/ControllaEmail.php?email=" +android.net.Uri.encode(email)+ "&idsito=" + idsito + "&idutente=" + this.ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).getString("idutente", "0");
        this.dialog = new ProgressDialog(this.ctx);
    }

    @Override
    protected void onPreExecute() {
        this.dialog.setMessage("Controllo email");
        this.dialog.show();
    }

    @Override
    protected Void doInBackground(Void... arg0) {

            try {
                JSONObject risposta = LeggiJSON.getJSONObject(this.url);
                String check = risposta.getString("check");
                // The count arrives as a string: "0" leaves the flag false, while "2" sets it.
                int numero = Integer.parseInt(check);
                if (numero > 0) {
                    emailesiste = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Delivered on the UI thread after the dialog is closed.
        this.info.controllaEmail(this.emailesiste);
    }


}
