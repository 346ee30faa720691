/*
 * Sends a Facebook friend-invite request at most once every three days and reports the outcome in
 * a toast. invitaAmici gets the cached session through getSession and compares the current time
 * with the timestamp stored in shared preferences. When the session is open and the interval has
 * passed, it shows the request dialog and stores the new time. getSession also logs a Base64 SHA
 * digest of each signing certificate of a fixed package.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Facebook {
    private final Context context;
    /**
     * Static, so the preferences set by the most recent constructor are shared by every instance.
     */
    private static SharedPreferences prefs;
	
    Facebook(Context ctx) {
    	context = ctx;
		prefs = ctx.getSharedPreferences("Impostazioni iniziali", Context.MODE_PRIVATE);
		
    }
    public void invitaAmici() {
    	
    	Session session = getSession();

    	// With no stored time the default of 1 makes the difference huge, so the first call passes
    	// the interval check.
    	Long invitaamici = prefs.getLong("invitaamici",1);
        Long adesso = System.currentTimeMillis();
        Long differenza = (adesso - invitaamici);
    	
    	try {
    		// 259200000 ms is 3 × 24 × 3600 × 1000, that is three days. The timestamp is stored
    		// only when the dialog is shown, so a closed session does not restart the wait.
    		if (session.isOpened() && differenza > 259200000) {
    			//Invito gli amici
    			sendRequestDialog();
    			//Aggiungo il tempo adesso
    	    	SharedPreferences.Editor editor = prefs.edit();
    	    	editor.putLong("invitaamici",System.currentTimeMillis());
    	    	editor.apply();
    		}
    	} catch (NullPointerException e) {
    		// Reached when the session is null, since isOpened is then called on null.
    		Log.i("Facebook","Sessione nulla");
    	}
    }
    
    private void sendRequestDialog() {
        Bundle params = new Bundle();
        params.putString("message", context.getResources().getString(R.string.scaricaFacebook));

        WebDialog requestsDialog = (
            new WebDialog.RequestsDialogBuilder(context,
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                        FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(context.getApplicationContext(),
										context.getResources().getString(R.string.richiestacancellata),
										Toast.LENGTH_SHORT).show();
                            } else {
								Toast.makeText(context,
										context.getResources().getString(R.string.errorerete),
										Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A completion that carries no "request" value gets the same cancelled
                            // message as a cancel error.
                            final String requestId = values.getString("request");
                            if (requestId != null) {
								Toast.makeText(context,
										context.getResources().getString(R.string.richiestainviata),
										Toast.LENGTH_SHORT).show();
                            } else {
								Toast.makeText(context,
										context.getResources().getString(R.string.richiestacancellata),
										Toast.LENGTH_SHORT).show();
                            }
                        }   
                    }

                })
                .build();
        requestsDialog.show();
    }
    Session getSession() {
    	  // Session restored from the cache
		  Session session = Session.openActiveSessionFromCache(context.getApplicationContext());
		   // Logs the key hash of each signing certificate
		   String keyhash = "";
		   try {
		    PackageInfo info = context.getPackageManager().getPackageInfo(
		      "com.selnetia.alpimare24", PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		     // A fresh digest is made per certificate; each one is logged, and keyhash ends up
		     // holding the last.
		     MessageDigest md = MessageDigest.getInstance("SHA");
		     md.update(signature.toByteArray());
		     keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		     Log.d("KeyHash:", keyhash);
		    }
		   } catch (PackageManager.NameNotFoundException e1) {
		    	Log.i("Errore","Nome non trovato");
		   } catch (NoSuchAlgorithmException e2) {
		    	Log.i("Errore","Errore algoritmo");
		   }
	    return session;
    }
}
