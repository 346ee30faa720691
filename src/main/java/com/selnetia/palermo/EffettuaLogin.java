/*
 * Sends the login credentials on a background thread and reports success or failure to the Login
 * screen. The constructor builds an https URL carrying the URL-encoded email and a push
 * registration id read from preferences named after SchermataPrincipale. It also builds a separate
 * body carrying the encoded password, which LeggiJSON.getJSONObject receives as its second
 * argument. doInBackground reads "status" and, when it is 1, the name, surname and id from "data".
 * onPostExecute closes the progress dialog and calls postLogin or loginFallito.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Effettua login.
 */
public final class EffettuaLogin extends AsyncTask<Void, Integer, Void> {
    private final String url;
    private final String corpo;
    private final Login ctx;
    private final ProgressDialog dialog;
    /**
     * Stays 0 unless a reply with a status was read, so a network or JSON error before that point
     * leads to loginFallito.
     */
    private int check;
    private String idUtente;
    private String nome;
    private String cognome;

    /**
     * Instanzia un nuovo Effettua login.
     *
     * @param email    the email
     * @param password the password
     * @param ctx      the ctx
     */
    public EffettuaLogin(String email, String password, Login ctx) {
        this.ctx = ctx;
        Context context = ctx.getApplicationContext();
        SharedPreferences prefs = getGCMPreferences(context);
        // An absent registration id is sent as an empty value.
        String regid = prefs.getString("registration_id", "");
        url = "https://" + ctx.getResources().getString(R.string.urlsitosenzaauthority) + "/admin/dist/app/EffettuaLogin.php?email=" + codifica(email) + "&regid=" + codifica(regid);
        // Example: the password a&b=c is encoded as a%26b%3Dc, so those characters cannot split
        // the body into extra parameters.
        corpo = "password=" + codifica(password);
        dialog = new ProgressDialog(ctx);
    }

    /**
     * Codifica un valore da inserire come parametro nella query string.
     */
    private static String codifica(String valore) {
        // Null passes through unchanged and turns into the text "null" once concatenated.
        if (valore == null) {
            return null;
        }
        try {
            return URLEncoder.encode(valore, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch returns the raw
            // text only in theory.
            return valore;
        }
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Login in corso...");
        dialog.show();

    }

    @Override
    protected Void doInBackground(Void... params) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        try {
            JSONObject oggetto = LeggiJSON.getJSONObject(url, corpo);
            check = oggetto.getInt("status");
            if (check == 1) {
                JSONObject data = oggetto.getJSONObject("data");
                nome = data.getString("Nome");
                cognome = data.getString("Cognome");
                idUtente = data.getString("ID");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (check == 1)
            ctx.postLogin(nome, cognome, idUtente);
        else {
            ctx.loginFallito();
        }

    }

    /**
     * Restituisce le shared preferences in cui è archiviato il registration id
     *
     * @param context the context
     * @return the shared preferences
     */
    private SharedPreferences getGCMPreferences(Context context) {

        // The file name is the simple name of SchermataPrincipale, so it must match the file in
        // which the registration id was stored.
        return context.getSharedPreferences(SchermataPrincipale.class.getSimpleName(),
                Context.MODE_PRIVATE);

    }

}
