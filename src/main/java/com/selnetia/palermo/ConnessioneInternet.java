package com.selnetia.palermo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Controlla la connessione a internet e avvisa l'utente quando manca. */
public class ConnessioneInternet {

    private final Context ctx;

    public ConnessioneInternet(Context ctx) {
        this.ctx = ctx;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rete = cm == null ? null : cm.getActiveNetworkInfo();
        return rete != null && rete.isConnected();
    }

    /** Finestra che avvisa che la connessione manca; chi la apre prosegue. */
    public void finestraNoIternet() {
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.app_name)
                .setMessage(R.string.richiestaconnessione)
                .setPositiveButton("OK", null)
                .show();
    }
}
