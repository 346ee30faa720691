/*
 * Drives the Registrazione and ModificaProfilo activities under Robolectric against the ConServer
 * test server: it fills fields, picks entries in the location drop-downs and presses the send
 * button. Results are checked in two places: the server's "account"/"utenti" rows, looked up by
 * e-mail through utentePerEmail, and the "Preferenze iniziali" shared preferences. Each test first
 * zeroes the registration ids held in the Globals singleton, because that state outlives a single
 * activity. Places are picked as region, then province, then town, and scegli waits for each entry
 * to show up in its list before tapping it.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import backend.Server;

/** Registration with its pickers and field checks, and the profile edit. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegistrazioneTest extends ConServer {

    /**
     * The file where the tests read back the login flag and user id after a send, and where the
     * profile test sets them before opening the edit screen.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
    }

    /** Waits for the picker's list, then picks the entry as a tap on the drop-down does. */
    private static void scegli(Activity a, int id, String voce) {
        // The list loads asynchronously, so the adapter may be null or still lack the entry;
        // waiting until indice finds it keeps a -1 position from reaching the listener.
        AutoCompleteTextView campo = (AutoCompleteTextView) a.findViewById(id);
        aspetta(() -> campo.getAdapter() != null && indice(campo.getAdapter(), voce) >= 0);
        // A throwaway ListView carrying the same adapter stands in for the drop-down, so the
        // listener gets a parent it can read position i from, as on a real tap.
        ListView tendina = new ListView(a);
        tendina.setAdapter(campo.getAdapter());
        int i = indice(campo.getAdapter(), voce);
        campo.getOnItemClickListener().onItemClick(tendina, null, i, i);
    }

    /**
     * Linear search with equals, so the adapter's items must be the same strings the tests pass;
     * -1 when absent, which the wait in scegli keeps polling on.
     */
    private static int indice(ListAdapter adapter, String voce) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (voce.equals(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void scrivi(Activity a, int id, String testo) {
        ((EditText) a.findViewById(id)).setText(testo);
    }

    /**
     * Surname and first password are fixed, the first password being "segreta", so passing any
     * other password2 makes the pair mismatch; consensi drives only the first consent box, while
     * the second is always ticked.
     */
    private static void compila(Activity a, String nome, String email, String password2, boolean consensi) {
        scrivi(a, R.id.nome, nome);
        scrivi(a, R.id.cognome, "Bellomo");
        scrivi(a, R.id.email, email);
        scrivi(a, R.id.password, "segreta");
        scrivi(a, R.id.password2, password2);
        ((CheckBox) a.findViewById(R.id.consensouno)).setChecked(consensi);
        ((CheckBox) a.findViewById(R.id.consensodue)).setChecked(true);
    }

    /**
     * Reads the whole user list on every call; null when no row has that e-mail, which the
     * field-check test uses to prove nothing was stored.
     */
    private static JSONObject utentePerEmail(String email) {
        for (JSONObject u : Server.items(server.list("account", "utenti"))) {
            if (u.optString("Email").equals(email)) {
                return u;
            }
        }
        return null;
    }

    private static void nuovaRegistrazione() {
        Globals g = Globals.getInstance();
        // Zeroing all four ids keeps picks from an earlier test from leaking into this form.
        g.idRegioneRegistrazione = g.idProvinciaRegistrazione = g.idComuneRegistrazione = g.idNazioneRegistrazione = 0;
    }

    @Test
    public void registrazioneInItaliaConRegioneProvinciaEComune() throws Exception {
        nuovaRegistrazione();
        // The registration id stored here is checked later in the new user's Regid field.
        RuntimeEnvironment.getApplication().getSharedPreferences("SchermataPrincipale", Context.MODE_PRIVATE)
                .edit().putString("registration_id", "regid-anna").commit();
        Registrazione a = Robolectric.setupActivity(Registrazione.class);
        scegli(a, R.id.regione, "Sicilia");
        scegli(a, R.id.provincia, "Palermo");
        scegli(a, R.id.comune, "Monreale");
        // After the three picks the address field must be visible, since the test writes into it
        // below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.indirizzo).getVisibility());
        compila(a, "Anna", "anna.bellomo@example.it", "segreta", true);
        scrivi(a, R.id.indirizzo, "Via Roma");
        a.findViewById(R.id.inviaregistrazione).performClick();
        // Sending is asynchronous; the activity finishing marks the end of the server call.
        aspetta(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject u = utentePerEmail("anna.bellomo@example.it");
        // The saved user id must equal the ID the server gave the new row; "0" is what a missing
        // value reads as.
        assertEquals(u.getString("ID"), prefs().getString("idutente", "0"));
        assertTrue(prefs().getBoolean("login", false));
        // Expected town and province ids come from the test server's data for the picks above.
        assertEquals(2, u.getInt("Comune"));
        assertEquals(82, u.getInt("Provincia"));
        assertEquals("Via Roma", u.getString("Indirizzo"));
        assertEquals("regid-anna", u.getString("Regid"));
    }

    /** The form filled in for a user who lives abroad, ready to send. */
    private Registrazione moduloEstero() {
        nuovaRegistrazione();
        Registrazione a = Robolectric.setupActivity(Registrazione.class);
        ((RadioButton) a.findViewById(R.id.estero)).setChecked(true);
        // The country is picked like the Italian places, waiting for its list first.
        scegli(a, R.id.nazioneedit, "Francia");
        compila(a, "Claire", "claire.bellomo@example.fr", "segreta", true);
        scrivi(a, R.id.comuneestero, "Lione");
        return a;
    }

    @Test
    public void registrazioneAllEsteroConNazione() throws Exception {
        Registrazione a = moduloEstero();
        a.findViewById(R.id.inviaregistrazione).performClick();
        aspetta(a::isFinishing);
        JSONObject u = utentePerEmail("claire.bellomo@example.fr");
        assertEquals(2, u.getInt("Nazione"));
        assertEquals("Lione", u.getString("CittaStraniera"));
    }

    @Test
    public void registrazioneSenzaReteLoDiceELasciaIlModulo() {
        Registrazione a = moduloEstero();
        fermaServer(); // no network; the next test starts the server again
        a.findViewById(R.id.inviaregistrazione).performClick();
        // With the server stopped, the send must end in the network-error toast while the form
        // stays open.
        aspetta(() -> a.getString(R.string.errorerete).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void ogniControlloDeiCampiBloccaLInvio() {
        nuovaRegistrazione();
        Registrazione a = Robolectric.setupActivity(Registrazione.class);
        scegli(a, R.id.regione, "Sicilia");
        scegli(a, R.id.provincia, "Palermo");
        scegli(a, R.id.comune, "Palermo");
        // Each row holds name, e-mail, repeated password, first consent and the error view that
        // must appear; the rows run on one form, each fixing the previous row's fault and bringing
        // in a new one.
        Object[][] casi = {
                {"Al", "al.bellomo@example.it", "segreta", true, R.id.errorenome},
                {"Alba", "alba.bellomo", "segreta", true, R.id.emailinvalida},
                {"Alba", "alba.bellomo@example.it", "diversa", true, R.id.errorepassword},
                {"Alba", "alba.bellomo@example.it", "segreta", false, R.id.erroreconsensouno},
        };
        for (Object[] caso : casi) {
            compila(a, (String) caso[0], (String) caso[1], (String) caso[2], (Boolean) caso[3]);
            a.findViewById(R.id.inviaregistrazione).performClick();
            // The assertions check only that this row's error and the general error show, not that
            // the previous row's error was cleared.
            assertEquals(View.VISIBLE, a.findViewById((Integer) caso[4]).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.erroregenerale).getVisibility());
        }
        assertFalse(a.isFinishing());
        // None of the four rejected sends may have created the user.
        assertEquals(null, utentePerEmail("alba.bellomo@example.it"));
    }

    @Test
    public void emailGiaRegistrataVieneSegnalataERifiutata() {
        nuovaRegistrazione();
        Registrazione a = Robolectric.setupActivity(Registrazione.class);
        scegli(a, R.id.regione, "Sicilia");
        scegli(a, R.id.provincia, "Palermo");
        scegli(a, R.id.comune, "Bagheria");
        compila(a, "Giuseppe", "giuseppe.russo@example.it", "segreta", true);
        a.findViewById(R.id.inviaregistrazione).performClick();
        // The latest dialog is the send's progress dialog; once it closes the attempt is over.
        aspetta(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        // Exactly one row with this address means the server data's existing user was not
        // duplicated.
        assertEquals(1, Server.items(server.list("account", "utenti")).stream()
                .filter(u -> u.optString("Email").equals("giuseppe.russo@example.it")).count());

        // Calling the focus listener directly, as leaving the field would, must end with
        // erroreemail shown for the address already taken.
        a.findViewById(R.id.email).getOnFocusChangeListener().onFocusChange(a.findViewById(R.id.email), false);
        aspetta(() -> a.findViewById(R.id.erroreemail).getVisibility() == View.VISIBLE);
    }

    @Test
    public void modificaProfiloAggiornaLUtenteSenzaCrearneUnAltro() throws Exception {
        nuovaRegistrazione();
        // Logs in as user 3 and counts the users so the edit can be shown not to add a row.
        prefs().edit().putBoolean("login", true).putString("idutente", "3").commit();
        int utenti = server.list("account", "utenti").length();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ModificaProfilo.class).putExtra("idutente", "3");
        ModificaProfilo a = Robolectric.buildActivity(ModificaProfilo.class, i).setup().get();
        // The form is filled asynchronously from the server; the name arriving shows the load is
        // done.
        aspetta(() -> "Marco".equals(((EditText) a.findViewById(R.id.nome)).getText().toString()));
        assertEquals("marco.lombardo@example.it", ((EditText) a.findViewById(R.id.email)).getText().toString());
        Calendar nato = Calendar.getInstance();
        // TimestampNascita is in seconds, hence the factor 1000; both sides use the default time
        // zone and zero-based months, so the picker must show the same calendar day.
        nato.setTimeInMillis(utentePerEmail("marco.lombardo@example.it").getLong("TimestampNascita") * 1000);
        DatePicker data = (DatePicker) a.findViewById(R.id.datadinascita);
        assertEquals(Arrays.asList(nato.get(Calendar.YEAR), nato.get(Calendar.MONTH), nato.get(Calendar.DAY_OF_MONTH)),
                Arrays.asList(data.getYear(), data.getMonth(), data.getDayOfMonth()));
        // The unchanged own address goes through the same focus check before sending.
        a.findViewById(R.id.email).getOnFocusChangeListener().onFocusChange(a.findViewById(R.id.email), false);
        scegli(a, R.id.regione, "Sicilia");
        scegli(a, R.id.provincia, "Palermo");
        scegli(a, R.id.comune, "Cefalù");
        scrivi(a, R.id.cognome, "Lombardi");
        ((CheckBox) a.findViewById(R.id.consensouno)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.consensodue)).setChecked(true);
        a.findViewById(R.id.inviaregistrazione).performClick();
        aspetta(a::isFinishing);

        JSONObject u = utentePerEmail("marco.lombardo@example.it");
        assertNotNull(u);
        assertEquals("3", u.getString("ID"));
        assertEquals("Lombardi", u.getString("Cognome"));
        assertEquals(4, u.getInt("Comune"));
        // The password fields were left alone, so the stored password must stay what the server
        // data had.
        assertEquals("arancina", u.getString("Password"));
        assertEquals(utenti, server.list("account", "utenti").length());
    }

    @Test
    public void modificaProfiloSenzaIDatiDellUtenteLoSegnala() {
        // User 99 has no data, so loading the profile fails and the network-error toast is the one
        // shown.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ModificaProfilo.class).putExtra("idutente", "99");
        Robolectric.buildActivity(ModificaProfilo.class, i).setup();
        aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
    }
}
