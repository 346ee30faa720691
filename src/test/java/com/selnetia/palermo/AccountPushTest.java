/*
 * Checks push handling end to end under Robolectric. The push helper broadcasts a GCM intent, runs
 * the GCMIntentService that the receiver started, and returns the content intent of the
 * notification it posted. The tests then check which screen each tipologia opens and which extras
 * it carries, that bad payloads post nothing, and that a private message can be answered through
 * the server, with the stored reply readable again as a push. The notifiche counter records how
 * many notifications have already been read, so each test must take them in the order they were
 * posted.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.Server;

/** A push as GCM delivers it, each type's screen and extras, the private message and its reply, the personalised message. */
@RunWith(RobolectricTestRunner.class)
public class AccountPushTest extends ConServer {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The number of notifications consumed so far. If the count is unchanged after a push, nothing
     * was posted.
     */
    private int notifiche;

    /** Broadcasts the push to the app's receiver and runs the service it starts; returns the intent of the notification posted, or null. */
    private Intent push(String tipo, String message) {
        // The title is percent-encoded HTML. The first test checks that it ends up as plain text,
        // and message carries the JSON payload.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.selnetia.palermo")
                .putExtra("message", message).putExtra("contentTitle", "Caff%26amp%3Begrave%3B%20in%20piazza")
                .putExtra("tickerText", "Novit%C3%A0").putExtra("contentText", "Vieni%20a%20trovarci");
        if (tipo != null) {
            push.putExtra("message_type", tipo);
        }
        app.sendBroadcast(push);
        // The receiver runs on the main looper, so the looper is idled before looking for the
        // service the receiver started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent avvio = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), avvio.getComponent().getClassName());
        // onHandleIntent is called directly, so the service's work runs synchronously on the test
        // thread.
        Robolectric.buildService(GCMIntentService.class, avvio).create().get().onHandleIntent(avvio);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (shadowOf(nm).size() == notifiche) {
            return null;
        }
        Notification n = shadowOf(nm).getNotification(notifiche++);
        // getSavedIntent unwraps the PendingIntent into the intent that tapping the notification
        // would launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String destinazione(Intent i) {
        // Strips the package so the assertions can use bare class names.
        return i.getComponent().getClassName().replace("com.selnetia.palermo.", "");
    }

    @Test
    public void ogniTipoDiPushApreLaSuaSchermataConGliExtra() {
        Intent i = push(null, "{\"tipologia\":1,\"id\":\"7\"}");
        // tipologia 1 opens the event card. The id arrives as the string "7" but ends up as an int
        // extra.
        assertEquals("SchedaEvento", destinazione(i));
        assertEquals(7, i.getIntExtra("idevento", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is URL-decoded and then its HTML entity is decoded, giving the accented
        // letter.
        assertEquals("Caffè in piazza", shadowOf(shadowOf(nm).getNotification(0)).getContentTitle().toString());
        assertEquals(null, shadowOf(nm).getNotification(0).deleteIntent);

        i = push(null, "{\"tipologia\":2,\"id\":4}");
        // An offer goes through ActivityDiComodo, which loads the offer before opening its card,
        // as the last test shows.
        assertEquals("ActivityDiComodo", destinazione(i));
        assertEquals(4, i.getIntExtra("idofferta", 0));
        i = push(null, "{\"tipologia\":3,\"id\":12}");
        assertEquals("SchedaLocationPersonalizzata", destinazione(i));
        assertEquals(12, i.getIntExtra("idlocation", 0));
        i = push(null, "{\"tipologia\":5,\"sitoweb\":\"http://localhost/promo\"}");
        assertEquals("WebViewAdBanner", destinazione(i));
        assertEquals("http://localhost/promo", i.getStringExtra("url"));
        i = push(null, "{\"tipologia\":6,\"personalizzato\":\"<b>Festa</b> in piazza\"}");
        assertEquals("MessaggioPersonalizzato", destinazione(i));
        // HTML tags in a custom message are reduced to text.
        assertEquals("Festa in piazza", i.getStringExtra("messaggio"));
        i = push(null, "{\"tipologia\":7,\"corpomessaggio\":\"Ciao%20Rosalia\",\"urlimmaginemittente\":\"http://localhost/1.png\","
                + "\"nome\":\"Giuseppe\",\"cognome\":\"Russo\",\"idmittente\":\"1\"}");
        assertEquals("MessaggioPrivato", destinazione(i));
        // The percent-encoded body is decoded before it becomes the messaggio extra.
        assertEquals("Ciao Rosalia", i.getStringExtra("messaggio"));
        assertEquals("http://localhost/1.png", i.getStringExtra("immagine"));
        assertEquals("Giuseppe", i.getStringExtra("nome"));
        assertEquals("Russo", i.getStringExtra("cognome"));
        assertEquals("1", i.getStringExtra("idmittente"));
        i = push(null, "{\"tipologia\":8,\"Nome\":\"Marco\",\"Cognome\":\"Lombardo\",\"IDSfida\":\"5\"}");
        assertEquals("ElencoPartiteInSospeso", destinazione(i));
        assertEquals("Marco", i.getStringExtra("nome"));
        assertEquals("Lombardo", i.getStringExtra("cognome"));
        assertEquals("5", i.getStringExtra("idsfida"));
        i = push(null, "{\"tipologia\":9,\"IDSfida\":6}");
        assertEquals("RisultatoSfida", destinazione(i));
        // The challenge id travels only as an extra; Globals.sfidascelta stays at 0.
        assertEquals(6, i.getIntExtra("idsfida", 0));
        assertEquals(0, Globals.getInstance().sfidascelta);
        // A send_error push with an empty message still posts a notification, and that
        // notification opens MessaggioPersonalizzato.
        i = push("send_error", "");
        assertEquals("MessaggioPersonalizzato", destinazione(i));
    }

    @Test
    public void dueNotificheDelloStessoTipoApronoCiascunaIlSuo() {
        // Each notification keeps its own extras: the first still points at event 7 after the
        // second one is posted.
        Intent prima = push(null, "{\"tipologia\":1,\"id\":\"7\"}");
        push(null, "{\"tipologia\":1,\"id\":\"8\"}");
        assertEquals(7, prima.getIntExtra("idevento", 0));
    }

    @Test
    public void pushConJsonMalformatoOTipoIgnotoNonPostaNulla() {
        // Truncated JSON and the unknown tipologia 4 both leave the notification count unchanged.
        assertEquals(null, push(null, "{\"tipologia\":7,"));
        assertEquals(null, push(null, "{\"tipologia\":4,\"id\":1}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void messaggioPrivatoDaPushSiLeggeESiRisponde() throws Exception {
        // Replying needs a logged-in sender, here user 2.
        app.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).edit()
                .putBoolean("login", true).putString("idutente", "2").commit();
        Intent i = push(null, "{\"tipologia\":7,\"corpomessaggio\":\"Ci%20vediamo%20in%20piazza%3F\",\"urlimmaginemittente\":\"\","
                + "\"nome\":\"Giuseppe\",\"cognome\":\"Russo\",\"idmittente\":\"1\"}");
        MessaggioPrivato a = Robolectric.buildActivity(MessaggioPrivato.class, i).setup().get();
        assertEquals("Messaggio da Giuseppe Russo", ((TextView) a.findViewById(R.id.intestazioneschermata)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rispondi).getVisibility());
        a.findViewById(R.id.rispondi).performClick();
        // The reply dialog is checked through aspetta rather than read at once.
        aspetta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.titolomessaggio)).setText("Risposta");
        ((EditText) dialogo.findViewById(R.id.corpomessaggio)).setText("Sì, alle otto");
        // Sending stores the message on the server, and the toast confirms it.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aspetta(() -> "Messaggio inviato correttamente".equals(ShadowToast.getTextOfLatestToast()));

        // The stored message is addressed to the original sender (1) and comes from the logged-in
        // user (2).
        JSONObject m = Server.items(server.list("account", "messaggi")).get(0);
        assertEquals("1", m.getString("IDDestinatario"));
        assertEquals("2", m.getString("idmittente"));
        // delivered as a type 7 push, the body reads as it was written
        assertEquals("Sì, alle otto", push(null, m.toString()).getStringExtra("messaggio"));
    }

    @Test
    public void messaggioPersonalizzatoInItaliano() {
        // The default locale is global, so it is restored in finally to keep other tests
        // unaffected.
        Locale prima = Locale.getDefault();
        Locale.setDefault(Locale.ITALY);
        try {
            Intent i = new Intent(app, MessaggioPersonalizzato.class).putExtra("messaggio", "Festa%20in%20piazza");
            MessaggioPersonalizzato a = Robolectric.buildActivity(MessaggioPersonalizzato.class, i).setup().get();
            // With an Italian locale the text is shown percent-decoded and is not translated.
            assertEquals("Festa in piazza", ((TextView) a.findViewById(R.id.testo)).getText().toString());
        } finally {
            Locale.setDefault(prima);
        }
    }

    @Test
    public void messaggioPersonalizzatoTradottoNellaLinguaDelDispositivo() {
        Locale prima = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            // the text arrives percent-encoded, as the Italian branch's Uri.decode reads it
            Intent i = new Intent(app, MessaggioPersonalizzato.class).putExtra("messaggio", "benvenuto%20a%20Palermo");
            MessaggioPersonalizzato a = Robolectric.buildActivity(MessaggioPersonalizzato.class, i).setup().get();
            TextView testo = (TextView) a.findViewById(R.id.testo);
            // The wait ends on either the translation or an error toast, so a failed request is
            // caught by the assertion below.
            aspetta(() -> testo.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null);
            assertEquals("bienvenue \u00e0 Palermo", testo.getText().toString());
        } finally {
            Locale.setDefault(prima);
        }
    }

    @Test
    public void pushDiUnOffertaApreLaSchedaOfferta() {
        // The payload uses the first offer on the server, so ActivityDiComodo gets an id it can
        // load.
        Intent i = push(null, "{\"tipologia\":2,\"id\":" + Server.items(server.list("eventi", "offerte")).get(0).optInt("IDOfferta") + "}");
        Robolectric.buildActivity(ActivityDiComodo.class, i).setup();
        // offertascelta is set once the offer has been downloaded, and only then does
        // SchedaOfferta start.
        aspetta(() -> Globals.getInstance().offertascelta != null);
        Intent scheda = shadowOf(app).getNextStartedActivity();
        assertEquals(SchedaOfferta.class.getName(), scheda.getComponent().getClassName());
        assertNotNull(Globals.getInstance().offertascelta.nomeOfferta);
        assertTrue((scheda.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
