/*
 * Exercises account-related services against the ConServer test server: private messages from
 * ListaAmici, GCM registration, the background Facebook events service, the boot-time alarm, LogTP
 * usage logs and the push preferences screen. Most tests start a component, wait with aspetta for
 * its asynchronous result, then read the server's lists ("account"/"messaggi", "avvio"/"log",
 * "eventi"/"eventifacebook") or the app's shared preferences. The log helper finds a usage-log row
 * by the value of one of its fields.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.AmiciClasse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Server;

/** Friends' messages, GCM registration, background Facebook events, boot receiver, usage logs, push preferences. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiziTest extends ConServer {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
    }

    /**
     * Returns the first row whose field, read as a string, equals valore; optString yields an
     * empty string for a missing key, so rows without that key never match a non-empty valore.
     */
    private static JSONObject log(String chiave, String valore) {
        for (JSONObject o : Server.items(server.list("avvio", "log"))) {
            if (valore.equals(o.optString(chiave))) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void listaAmiciInviaUnMessaggioPrivatoAllAmico() throws Exception {
        // Logs in as user 1 with Facebook, and puts the one friend in Globals, which the list
        // screen shows.
        prefs().edit().putBoolean("login", true).putBoolean("loginfb", true).putString("idutente", "1").commit();
        AmiciClasse rosalia = new AmiciClasse();
        rosalia.Nome = "Rosalia";
        rosalia.Cognome = "Greco";
        rosalia.Regid = "regid-rosalia";
        Globals.getInstance().amicizie = new ArrayList<>(Arrays.asList(rosalia));
        ListaAmici a = Robolectric.setupActivity(ListaAmici.class);
        ListView lista = (ListView) a.findViewById(R.id.listaamici);
        // Tapping the first row opens the message dialog that the next lines fill.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.titolomessaggio)).setText("Stasera");
        ((EditText) dialogo.findViewById(R.id.corpomessaggio)).setText("Ci vediamo al Politeama?");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aspetta(() -> "Messaggio inviato correttamente".equals(ShadowToast.getTextOfLatestToast()));

        // Recipient id and sender name are not set on the friend object; the expected values come
        // from the test server's data.
        JSONObject m = Server.items(server.list("account", "messaggi")).get(0);
        assertEquals("2", m.getString("IDDestinatario"));
        assertEquals("Giuseppe", m.getString("nome"));
        // The body is stored URL-encoded: each space becomes %20 and the question mark %3F.
        assertEquals("Ci%20vediamo%20al%20Politeama%3F", m.getString("corpomessaggio"));
    }

    @Test
    public void registrazioneAlGcmSalvaLIdDelDispositivo() {
        // Building the object starts registration; the test only waits for a non-empty id in the
        // preferences.
        new NuovoGcm(app);
        SharedPreferences gcm = app.getSharedPreferences("SchermataPrincipale", Context.MODE_PRIVATE);
        aspetta(() -> !gcm.getString("registration_id", "").isEmpty());
    }

    @Test
    public void eventiFacebookInBackgroundConUnTokenSconosciutoNonInvianoNulla() {
        // Graph answers an unknown token with its OAuthException: the service's requests get no graph object
        sessioneFacebook("token-sconosciuto");
        // Counting before and after shows that the failed Graph requests posted no events.
        int eventi = server.list("eventi", "eventifacebook").length();
        BackgroundFacebook servizio = Robolectric.buildService(BackgroundFacebook.class).create().get();
        // Calling onHandleIntent directly runs the work on the test thread, so the count can be
        // read right after.
        servizio.onHandleIntent(new Intent(app, BackgroundFacebook.class));
        assertEquals(eventi, server.list("eventi", "eventifacebook").length());
    }

    @Test
    public void alRiavvioSiProgrammaIlServizioDegliEventiFacebook() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast so the receiver can set its alarm.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlarmManager allarmi = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm allarme = allarmi.getNextScheduledAlarm();
        assertNotNull(allarme);
        // The alarm's PendingIntent must start BackgroundFacebook.
        assertEquals(BackgroundFacebook.class.getName(),
                shadowOf(allarme.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void logTPRegistraSchedaEContenutoConLUtente() {
        prefs().edit().putString("idutente", "3").commit();
        // One LogTP logs a text, the other a type and card id pair; both rows must reach the
        // server.
        new LogTP(app, "Scheda visitata");
        new LogTP(app, 5, 9);
        aspetta(() -> log("contenuto", "Scheda visitata") != null && log("idscheda", "9") != null);
        // The user id is taken from the preferences set above.
        assertEquals("3", log("contenuto", "Scheda visitata").optString("idutente"));
        assertEquals("5", log("idscheda", "9").optString("idtipologia"));
    }

    @Test
    public void preferenzePushSiApre() {
        assertFalse(Robolectric.setupActivity(PreferenzePush.class).isFinishing());
    }
}
