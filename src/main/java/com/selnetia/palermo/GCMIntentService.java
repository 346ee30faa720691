/*
 * Handles push messages delivered through a wakeful broadcast receiver and turns them into
 * notifications. Send-error and deleted-message events open MessaggioPersonalizzato with no
 * extras. Regular messages carry a JSON "message" whose "tipologia" picks the target activity and
 * its extras, while the title, ticker and body come from separately encoded extras.
 * sendNotification posts each one under a counter kept in shared preferences, then advances it.
 * The wake lock is released after handling, whichever branch ran.
 */
package com.selnetia.palermo;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService {
    
	private final Globals g = Globals.getInstance();

    public GCMIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // Starts empty; only the tipologia branches add extras, so error and deletion
        // notifications open their screen with no data.
        Bundle bundle = new Bundle();

        // An empty extras bundle skips all handling, but the wake lock is still released below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            switch (messageType) {
                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
					sendNotification("Send error: " + extras.toString(),
                            "Errore", MessaggioPersonalizzato.class, bundle,"Errore");
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
						sendNotification(
								"Deleted messages on server: "+ extras.toString(),
								"Messaggio cancellato",
								MessaggioPersonalizzato.class, bundle,"Messaggio cancellato");
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:

					String message = extras.getString("message");
					// Text arrives percent-encoded and HTML-escaped twice. Example:
					// Caff%26amp%3Begrave%3B decodes to Caff&amp;egrave;, then Caff&egrave;, then
					// Caffè.
					String titolo = Html.fromHtml(Html.fromHtml(Uri.decode(extras.getString("contentTitle"))).toString()).toString();
					String titolonotifica = Html.fromHtml(Html.fromHtml(Uri.decode(extras.getString("tickerText"))).toString()).toString();
					String messaggio = Html.fromHtml(Html.fromHtml(Uri.decode(extras.getString("contentText"))).toString()).toString();
					try {
						// A malformed payload or a missing field throws JSONException, which is
						// logged, and no notification is posted.
						JSONObject obj = new JSONObject(message);
						int tipologia = obj.getInt("tipologia");
						// Values not listed, such as 4, match no case and post nothing.
						switch (tipologia) {
							case 1:
								// Here the id is read as a string and parsed, while the other
								// branches read it as a number.
								bundle.putInt("idevento",Integer.parseInt(obj.getString("id")));
								sendNotification(messaggio, titolo, SchedaEvento.class, bundle,titolonotifica);
								break;
							case 2:
								int idofferta = obj.getInt("id");
								bundle.putInt("idofferta", idofferta);
								sendNotification(messaggio, titolo, ActivityDiComodo.class, bundle,titolonotifica);
								break;
							case 3:
								int idstruttura = obj.getInt("id");
								bundle.putInt("idlocation",idstruttura);
								sendNotification( messaggio, titolo, SchedaLocationPersonalizzata.class, bundle,titolonotifica);
								break;
							case 5:
								//Apro una web view con contenuto l'indirizzo
								String url = obj.getString("sitoweb");
								bundle.putString("url",url);
								sendNotification( messaggio, titolo, WebViewAdBanner.class, bundle,titolonotifica);
								break;
							//Messaggio personalizzato con html
							case 6:
								// The custom HTML is flattened to plain text before it reaches the
								// activity.
								bundle.putString("messaggio",Html.fromHtml(obj.getString("personalizzato")).toString());
								sendNotification( messaggio, titolo, MessaggioPersonalizzato.class, bundle,titolonotifica);
								break;
							//Messaggio di chat
							case 7:
								// Chat text is percent-decoded and unescaped only once, unlike the
								// title fields above.
								bundle.putString("messaggio",Html.fromHtml(Uri.decode(obj.getString("corpomessaggio"))).toString());

								bundle.putString("immagine",obj.getString("urlimmaginemittente"));
								bundle.putString("nome",obj.getString("nome"));
								bundle.putString("cognome",obj.getString("cognome"));
								bundle.putString("idmittente",obj.getString("idmittente"));

								sendNotification( messaggio, titolo, MessaggioPrivato.class, bundle,titolonotifica);
								break;
							//Richiesta di partita
							case 8:
								bundle.putString("nome",obj.getString("Nome"));
								bundle.putString("cognome",obj.getString("Cognome"));
								bundle.putString("idsfida",obj.getString("IDSfida"));

								sendNotification( messaggio, titolo, ElencoPartiteInSospeso.class, bundle,titolonotifica);
								break;
							case 9:
								// The challenge id goes in the extras, so each notification opens
								// its own challenge.
								bundle.putInt("idsfida", obj.getInt("IDSfida"));
								sendNotification( messaggio, titolo, RisultatoSfida.class, bundle,titolonotifica);
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
                // Any other message type is ignored.
                default:
					break;
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg, String Title, Class<?> classe, Bundle bundle, String titoloNotifica) {
        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis(); 

        Intent intent = new Intent(this,classe);
		intent.putExtras(bundle);
        SharedPreferences prefs = this.getSharedPreferences("Preferenze iniziali", MODE_PRIVATE);
        // The counter lives in shared preferences, so it survives restarts, and it starts at 0 on
        // first use.
        int numeroinvio = prefs.getInt("numeroinvio",0);
        // The same counter is the request code, so each notification keeps its own PendingIntent
        // and extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, numeroinvio,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The vibration starts after a 1000 ms delay and then alternates 1000 ms on and off, and
        // the red light blinks 3000 ms on and 3000 ms off. Tapping opens the target activity, and
        // auto-cancel then removes the notification.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
				.setWhen(when)
				.setTicker(titoloNotifica)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Title)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notifica))
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
				.setLights(Color.RED, 3000, 3000)
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msg))
                .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        Log.i("numero invio",numeroinvio+"");
        // Using the counter as the notification id keeps earlier notifications visible instead of
        // replacing them.
        mNotificationManager.notify(numeroinvio,mBuilder.build());
        //Modifico il numero di invio
        SharedPreferences.Editor editor = prefs.edit();
        // Pre-increment stores the next value. IntentService handles intents one at a time, so the
        // read and the write for two messages never interleave.
        editor.putInt("numeroinvio",++numeroinvio);
        editor.apply();
    }
}
