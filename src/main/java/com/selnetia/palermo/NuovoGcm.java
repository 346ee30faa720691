/*
 * Runs entirely from its constructor. If the "SchedaPrincipale" preferences already hold a
 * non-empty registration id it returns at once; otherwise it registers with GCM on a background
 * thread and stores the id together with the app's versionCode. A failure is only logged and
 * nothing is stored, so the next construction tries again.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registra il dispositivo al GCM, se non lo è ancora, e ne salva l'id di registrazione nelle
 * preferenze "SchermataPrincipale" (registration_id, appVersion), da cui lo leggono InserisciLog,
 * ServiceIniziale, EffettuaLogin e InserisciUtenteFB.
 */
class NuovoGcm {

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    NuovoGcm(Context ctx) {
        // The application context is used so that the background task does not keep the caller
        // alive.
        final Context context = ctx.getApplicationContext();
        final SharedPreferences prefs = context.getSharedPreferences(SchermataPrincipale.class.getSimpleName(), Context.MODE_PRIVATE);
        // A missing key reads as "", which counts as not registered.
        if (!prefs.getString(SchermataPrincipale.PROPERTY_REG_ID, "").isEmpty()) return;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String regid = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    int versione = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // Both values go into one edit, so the id and the version are written
                    // together; apply writes them asynchronously.
                    prefs.edit().putString(SchermataPrincipale.PROPERTY_REG_ID, regid).putInt("appVersion", versione).apply();
                } catch (IOException | PackageManager.NameNotFoundException e) {
                    Log.e("NuovoGcm", "Registrazione GCM non riuscita: " + e);
                }
                return null;
            }
        }.execute();
    }
}
