/*
 * Tests the interest e-mail screens for business and private ads. modulo seeds Globals with
 * statoIniziale, downloads an ads list, takes its first ad as the chosen one and opens the screen
 * with the extras the card passes; invia resets the dialog shadow and taps send. Sent mails land
 * in the server's "annunci"/"email" list, so each test counts it before sending and compares
 * afterwards. Google accounts are added through the shadow AccountManager, and the sender field is
 * pre-filled from such an account.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "I'm interested" e-mail, sent from the device's first Google account. */
@RunWith(RobolectricTestRunner.class)
public class AnnunciInteresseTest extends AnnunciBase {

    /**
     * Only accounts of type "com.google" are added, the kind the screen takes its sender address
     * from.
     */
    private static void account(String nome) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account(nome, "com.google"));
    }

    /** The form as the card's "invia e-mail" button opens it, for ad idAnnuncio of owner idStruttura. */
    private <T extends Activity> T modulo(Class<T> classe, String elenco, int idAnnuncio, int idStruttura) {
        statoIniziale();
        scarica(APP + elenco);
        // The chosen ad must be set before the screen is created.
        g.annuncioscelto = g.annunciFiltrati.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), classe)
                .putExtra("NomeStruttura", "Immobiliare Panormus").putExtra("TitoloAnnuncio", "Appartamento")
                .putExtra("CodiceAnnuncio", "AN" + idAnnuncio).putExtra("IDAnnuncio", idAnnuncio).putExtra("IDStruttura", idStruttura);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    private void invia(Activity a) {
        // After the reset, getLatestDialog sees only dialogs from this send, and null when none
        // appears.
        ShadowDialog.reset();
        a.findViewById(R.id.invia_email).performClick();
    }

    @Test
    public void emailRegistrataConMittenteERegid() {
        account("mario.rossi@gmail.com");
        // The registration id is stored under SchermataPrincipale's simple name and must come back
        // as the mail's regid.
        RuntimeEnvironment.getApplication().getSharedPreferences(SchermataPrincipale.class.getSimpleName(), Context.MODE_PRIVATE)
                .edit().putString("registration_id", "reg-123").commit();
        SchermataInteresseAnnuncio a = modulo(SchermataInteresseAnnuncio.class, "getAnnunciImmobiliari.php?lat=null&lon=null&order=-1", 4, 22);
        assertEquals("mario.rossi@gmail.com", ((android.widget.EditText) a.findViewById(R.id.mittente)).getText().toString());
        int prima = dati("email").length();
        invia(a);
        // the ProgressDialog of the sending is an AlertDialog too: wait for the one that follows it
        aspetta(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(prima + 1, dati("email").length());
        // The new mail is appended, so it sits at index prima.
        JSONObject mail = dati("email").optJSONObject(prima);
        assertEquals("mario.rossi@gmail.com", mail.optString("email"));
        assertEquals("reg-123", mail.optString("regid"));
        // The business screen sends privato as 0.
        assertEquals(0, mail.optInt("privato"));
        assertTrue(mail.optString("oggetto").contains("rif. AN4"));
        assertEquals(View.GONE, a.findViewById(R.id.errore).getVisibility());
        // Cancelling the result dialog must close the screen.
        ShadowDialog.getLatestDialog().cancel();
        aspetta(a::isFinishing);
    }

    @Test
    public void senzaAccountOConIndirizzoMalformatoNonInvia() {
        SchermataInteresseAnnuncioPrivato a = modulo(SchermataInteresseAnnuncioPrivato.class, "getAnnunciPrivati.php?lat=null&lon=null&cat=1", 9, 11);
        int prima = dati("email").length();
        // With no account and an empty sender field no dialog appears, so nothing is sent.
        invia(a);
        assertNull(ShadowDialog.getLatestDialog());
        // An account name without a domain is refused the same way.
        account("mario.rossi");
        a = modulo(SchermataInteresseAnnuncioPrivato.class, "getAnnunciPrivati.php?lat=null&lon=null&cat=1", 9, 11);
        invia(a);
        assertNull(ShadowDialog.getLatestDialog());
        // Neither attempt may add a mail.
        assertEquals(prima, dati("email").length());
    }

    @Test
    public void mittenteScrittoNelCampoEQuelloInviato() {
        int prima = dati("email").length();
        // no Google account: the address typed in the field
        SchermataInteresseAnnuncioPrivato a = modulo(SchermataInteresseAnnuncioPrivato.class, "getAnnunciPrivati.php?lat=null&lon=null&cat=1", 9, 11);
        ((android.widget.EditText) a.findViewById(R.id.mittente)).setText("anna.bianchi@example.it");
        // The address typed in the field is what gets sent.
        invia(a);
        aspetta(() -> dati("email").length() == prima + 1);
        assertEquals("anna.bianchi@example.it", dati("email").optJSONObject(prima).optString("email"));
        // the account's address, corrected in the field
        account("mario.rossi@gmail.com");
        // With an account present, the field's corrected text overrides the account address.
        SchermataInteresseAnnuncio b = modulo(SchermataInteresseAnnuncio.class, "getAnnunciImmobiliari.php?lat=null&lon=null&order=-1", 4, 22);
        ((android.widget.EditText) b.findViewById(R.id.mittente)).setText("mario.rossi@example.it");
        invia(b);
        aspetta(() -> dati("email").length() == prima + 2);
        assertEquals("mario.rossi@example.it", dati("email").optJSONObject(prima + 1).optString("email"));
    }

    @Test
    public void destinatarioErratoMostraLErrore() {
        account("mario.rossi@gmail.com");
        // privato: the owner is the advertiser (IDUtente 11), not 99
        SchermataInteresseAnnuncioPrivato a = modulo(SchermataInteresseAnnuncioPrivato.class, "getAnnunciPrivati.php?lat=null&lon=null&cat=1", 9, 99);
        invia(a);
        // The wrong owner id comes back as an error that makes the error view visible.
        aspetta(() -> a.findViewById(R.id.errore).getVisibility() == View.VISIBLE);
    }
}
