/*
 * Exercises the account screens under Robolectric against the backend data reached through server.
 * The tests cover the settings list before and after login, e-mail login and its errors, Facebook
 * login with the user data saved on the server, logout for both kinds of account, friend
 * invitations and the registration gate. Each test drives its activities by hand: it reads the
 * intent an activity started, builds the target from that intent, and passes the target's result
 * back to the caller with receiveResult. Login state lives in the "Preferenze iniziali" shared
 * preferences, which the helpers read and write directly.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.selnetia.palermo.ModelClasses.AmiciClasse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Server;

/** Settings, the log-in choice, e-mail login, log out, Facebook steps, privacy/credits, the registration gate. */
@RunWith(ConServer.ConHttpClient.class)
public class AccountImpostazioniTest extends ConServer {

    /**
     * This is the file the app keeps its login state in, as the assertions below read it back
     * after app actions.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
    }

    /**
     * Stands in for an earlier login by writing the flags directly. commit is synchronous, so the
     * values are in place before the activity under test is created.
     */
    private static void accesso(String id, String nome, boolean fb) {
        prefs().edit().putBoolean("login", true).putBoolean("loginfb", fb).putString("idutente", id).putString("nome", nome).commit();
    }

    /**
     * Returns the labels of the settings menu in adapter order. A label that is absent means the
     * menu does not offer that entry in the current state.
     */
    private static List<String> voci(Impostazioni a) {
        ListView l = (ListView) a.findViewById(R.id.mainListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            out.add((String) l.getAdapter().getItem(i));
        }
        return out;
    }

    /**
     * Clicks the entry with the given label. getView builds a throwaway row only because
     * performItemClick needs a view to pass along.
     */
    private static void tocca(Impostazioni a, String voce) {
        ListView l = (ListView) a.findViewById(R.id.mainListView);
        int i = voci(a).indexOf(voce);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /**
     * True once the server's avvio/log list holds an entry with exactly that contenuto, which is
     * how screens record a visit or an access.
     */
    private static boolean loggato(String contenuto) {
        for (JSONObject o : Server.items(server.list("avvio", "log"))) {
            if (contenuto.equals(o.optString("contenuto"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void impostazioniSenzaAccessoElencaAccediPrivacyCreditsERegistraLaVisita() {
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        assertEquals(Arrays.asList("Accedi", "Privacy", "Credits"), voci(a));
        assertEquals(View.GONE, a.findViewById(R.id.salve).getVisibility());
        // The log entry is checked through aspetta instead of at once, because it reaches the
        // server after setup returns.
        aspetta(() -> loggato("Impostazioni app"));
    }

    @Test
    public void accediConEmailPassaPerAccessoELoginETornaAImpostazioni() {
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        tocca(a, "Accedi");
        // Settings opens Accesso for a result. The same intent is used at the end to deliver
        // Accesso's answer back to Settings.
        ShadowActivity.IntentForResult verso = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Accesso.class.getName(), verso.intent.getComponent().getClassName());
        Accesso accesso = Robolectric.buildActivity(Accesso.class, verso.intent).setup().get();
        accesso.findViewById(R.id.accediemail).performClick();
        ShadowActivity.IntentForResult versoLogin = shadowOf(accesso).getNextStartedActivityForResult();
        // Accesso likewise starts Login for a result, and the test builds Login from that intent.
        Login login = Robolectric.buildActivity(Login.class, versoLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("giuseppe.russo@example.it");
        ((EditText) login.findViewById(R.id.password)).setText("cannoli");
        login.findViewById(R.id.bottonelogin).performClick();
        // Login finishes once the server accepts the credentials, so isFinishing marks the end of
        // the request.
        aspetta(login::isFinishing);

        // Feeding Login's result into Accesso makes Accesso finish with OK and facebook=false, and
        // that result is what Settings receives next.
        shadowOf(accesso).receiveResult(versoLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(accesso.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accesso).getResultCode());
        assertFalse(shadowOf(accesso).getResultIntent().getBooleanExtra("facebook", true));
        shadowOf(a).receiveResult(verso.intent, Activity.RESULT_OK, shadowOf(accesso).getResultIntent());
        // The server knows this account as user 1. Its first name drives the greeting, and the
        // menu switches to the logged-in entries.
        assertEquals("1", prefs().getString("idutente", "0"));
        assertEquals("Ciao Giuseppe!", ((TextView) a.findViewById(R.id.salve)).getText().toString());
        assertTrue(voci(a).containsAll(Arrays.asList("Esci", "Modifica profilo", "Credits")));
    }

    @Test
    public void loginRifiutaPasswordErrataEdEmailNonValida() {
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.email)).setText("giuseppe.russo@example.it");
        ((EditText) login.findViewById(R.id.password)).setText("sbagliata");
        login.findViewById(R.id.bottonelogin).performClick();
        // A wrong password leaves Login open and shows the failure label once the reply arrives.
        aspetta(() -> login.findViewById(R.id.loginfallito).getVisibility() == View.VISIBLE);
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.email)).setText("giuseppe.russo");
        login.findViewById(R.id.bottonelogin).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.emailinvalida).getVisibility());
        // Neither attempt sets the login flag.
        assertFalse(prefs().getBoolean("login", false));
    }

    @Test
    public void loginRegistraLAccessoSeGiaLoggato() {
        // With an e-mail login already stored, just opening Login records the access under the
        // label checked below.
        accesso("3", "Marco", false);
        Robolectric.setupActivity(Login.class);
        aspetta(() -> loggato("Login senza Facebook"));
    }

    @Test
    public void accediConFacebookAvviaIlLoginDiFacebook() {
        Accesso accesso = Robolectric.setupActivity(Accesso.class);
        accesso.findViewById(R.id.accedifacebook).performClick();
        // Only the class of the started screen is checked; the Facebook login screen is not run.
        assertEquals("com.facebook.LoginActivity",
                shadowOf(accesso).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void dopoIlLoginFacebookLAppSalvaLUtenteEScaricaAmiciEPremio() throws Exception {
        // Accesso after Facebook's login screen: Rosalia Greco's session in Globals, then "facebook"=true
        Globals g = Globals.getInstance();
        g.session = sessioneFacebook("token-rosalia");
        // Salvatore (uid 10002), one of her Graph friends, uses the app too
        server.list("account", "utenti").put(new JSONObject().put("ID", 4).put("IDUtente", "10002").put("Nome", "Salvatore"));
        // The Accesso round trip is skipped: a result with facebook=true goes straight to
        // Settings, which then fetches the profile data with the session set above.
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        tocca(a, "Accedi");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("facebook", true));
        // All the checks below depend on the whole download chain, which ends when datiscaricati
        // becomes true.
        aspetta(() -> g.datiscaricati);

        // inserisciutentefb.php got her Graph profile and place: she is user 2 (uid 10001)
        assertEquals("2", prefs().getString("idutente", "0"));
        // The user record created on the server is found by ID and compared field by field. Birth
        // timestamp and place coordinates come from the Graph profile served in the test.
        JSONObject salvato = Server.items(server.list("account", "utenti")).stream()
                .filter(u -> u.optString("ID").equals("2")).findFirst().get();
        assertEquals(Arrays.asList("10001", "Rosalia", "Greco", "f", "631152000", "38.1157", "13.3615"),
                Arrays.asList(salvato.optString("IDUtente"), salvato.optString("Nome"), salvato.optString("Cognome"),
                        salvato.optString("Sesso"), salvato.optString("TimestampNascita"),
                        salvato.optString("LatitudineFB"), salvato.optString("LongitudineFB")));
        assertTrue(prefs().getBoolean("login", false) && prefs().getBoolean("loginfb", false));
        assertEquals("Rosalia", prefs().getString("nome", ""));
        // the contest: enrolled, her friends who use the app as Amici.php answers, no prize chosen yet, her page like
        assertTrue(prefs().getBoolean("concorso", false));
        // Friends are compared in the order of Globals.amicizie, which the friend lists index by
        // position.
        List<String> amici = new ArrayList<>();
        for (AmiciClasse amico : g.amicizie) {
            amici.add(amico.Nome + " " + amico.Cognome);
        }
        assertEquals(Arrays.asList("Giuseppe Russo", "Marco Lombardo"), amici);
        // LogConcorso.php took her Graph friends who use the app: the site reads a friend list only over TLS
        assertEquals("[\"10002\"]", Server.items(server.list("concorso", "iscritti")).stream()
                .filter(i -> i.optInt("idutente") == 2).findFirst().get().optJSONArray("amici").toString());
        assertTrue(prefs().getBoolean("sceltapremio", false));
        assertTrue(prefs().getBoolean("piacetpplus", false));
        assertEquals("Ciao Rosalia!", ((TextView) a.findViewById(R.id.salve)).getText().toString());
        assertTrue(voci(a).containsAll(Arrays.asList("Esci", "Invita amici")));
    }

    /** Impostazioni after Facebook's login screen with that token's session. */
    private static Impostazioni dopoLoginFacebook(String token) {
        Globals.getInstance().session = sessioneFacebook(token);
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        tocca(a, "Accedi");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("facebook", true));
        return a;
    }

    @Test
    public void loginFacebookConGraphCheRifiutaIlTokenLoSegnalaEChiude() {
        // The test's Graph data rejects this token, so Settings shows the toast and closes, and no
        // login flag is written.
        Impostazioni a = dopoLoginFacebook("token-scaduto");
        aspetta(a::isFinishing);
        assertEquals("Errore connessione dati con Facebook, riprovare in un altro momento", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("login", true));
    }

    @Test
    public void loginFacebookSenzaCoordinateDelLuogoSalvaComunqueLUtente() throws Exception {
        // Graph can't answer for Rosalia's place (Palermo), so its lookup fails
        JSONObject luogo = Server.items(server.list("facebook", "luoghi")).get(0);
        // The latitude is removed from the shared place record and restored in finally, so later
        // tests see the record whole even if this one fails.
        Object latitudine = luogo.remove("latitude");
        try {
            dopoLoginFacebook("token-rosalia");
            aspetta(() -> Globals.getInstance().datiscaricati);
        } finally {
            luogo.put("latitude", latitudine);
        }
        assertTrue(prefs().getBoolean("loginfb", false));
        // The login still completes with the same user id as when the coordinates are present.
        assertEquals("2", prefs().getString("idutente", "0"));
    }

    @Test
    public void esciConEmailChiedeConfermaEAzzeraLAccesso() {
        accesso("1", "Giuseppe", false);
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        tocca(a, "Esci");
        ShadowActivity.IntentForResult verso = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Logout.class.getName(), verso.intent.getComponent().getClassName());
        // The extra impostazioni=1 tells Logout it was opened from Settings.
        assertEquals(1, verso.intent.getIntExtra("impostazioni", 0));
        Logout logout = Robolectric.buildActivity(Logout.class, verso.intent).setup().get();
        logout.findViewById(R.id.esci).performClick();
        assertTrue(logout.isFinishing());

        // Settings needs only the result code here, so the result intent is null.
        shadowOf(a).receiveResult(verso.intent, shadowOf(logout).getResultCode(), null);
        assertFalse(prefs().getBoolean("login", true));
        // The user id is reset to "0" rather than removed, which is why the default passed here is
        // "".
        assertEquals("0", prefs().getString("idutente", ""));
        assertEquals("Accedi", voci(a).get(0));
    }

    @Test
    public void esciDaFacebookChiudeLaSessioneEAzzeraLAccesso() {
        accesso("2", "Rosalia", true);
        // A Facebook account logs out without the Logout screen: tapping Esci closes this session
        // directly.
        Session sessione = sessioneFacebook("token-rosalia");
        Globals.getInstance().session = sessione;
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        // With a Facebook login the menu offers Invita amici where an e-mail login gets Modifica
        // profilo.
        assertEquals(Arrays.asList("Esci", "Invita amici", "Privacy", "Credits"), voci(a));
        tocca(a, "Esci");
        assertTrue(sessione.isClosed());
        assertFalse(prefs().getBoolean("loginfb", true));
        assertEquals("Accedi", voci(a).get(0));
    }

    @Test
    public void invitaAmiciApreLaRichiestaDiFacebook() {
        accesso("2", "Rosalia", true);
        sessioneFacebook("token-rosalia");
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        tocca(a, "Invita amici");
        // The menu entry opens the request dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);

        // from the home screen: at most once every three days
        ShadowDialog.getLatestDialog().dismiss();
        // Called directly, the way the home screen calls it; the first call shows a new dialog.
        new Facebook(a).invitaAmici();
        android.app.Dialog automatico = ShadowDialog.getLatestDialog();
        assertTrue(automatico instanceof WebDialog && automatico.isShowing());
        automatico.dismiss();
        // A second call right after shows nothing new, so the latest dialog is still the one just
        // dismissed.
        new Facebook(a).invitaAmici();
        assertTrue(ShadowDialog.getLatestDialog() == automatico);
    }

    @Test
    public void privacyECreditsSiAprono() {
        Impostazioni a = Robolectric.setupActivity(Impostazioni.class);
        tocca(a, "Privacy");
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Privacy.class.getName(), privacy.getComponent().getClassName());
        tocca(a, "Credits");
        Intent credits = shadowOf(a).getNextStartedActivity();
        assertEquals(Credits.class.getName(), credits.getComponent().getClassName());
        // Both screens are built from their intents to check that they start without error.
        Robolectric.buildActivity(Privacy.class, privacy).setup();
        Robolectric.buildActivity(Credits.class, credits).setup();
    }

    @Test
    public void registrazioneNecessariaApreImpostazioniOChiudeConOk() {
        RegistrazioneNecessaria gate = Robolectric.setupActivity(RegistrazioneNecessaria.class);
        // null is passed as the clicked view. Registering opens Settings and also closes the gate.
        gate.registrami(null);
        assertEquals(Impostazioni.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        RegistrazioneNecessaria chiudi = Robolectric.setupActivity(RegistrazioneNecessaria.class);
        // Closing instead finishes the gate with RESULT_OK and opens nothing.
        chiudi.chiudi(null);
        assertEquals(Activity.RESULT_OK, shadowOf(chiudi).getResultCode());
        assertTrue(chiudi.isFinishing());
    }
}
