/*
 * Drives the contest menu against the in-process backend, as user 2, enrolled, whom ConcorsoBase
 * logs in before each test. Each test builds the menu with apri, picks a row by its visible title
 * with clicca, and then checks what that row left behind: a dialog, a started intent, a toast, a
 * Globals field or the backend's data. Tests that change the enrolment flag or the user do so
 * before apri, so the menu is set up with those preferences. The class runs under ConHttpClient
 * because the enrolment request goes over TLS.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The contest menu and what its rows open: rules, points, enrolment, likes, invites, photo, friends. */
@RunWith(ConServer.ConHttpClient.class)
public class ConcorsoMenuTest extends ConcorsoBase {

    /** The menu is built and becomes clickable once the rules and points are downloaded. */
    private MenuConcorso apri() {
        MenuConcorso m = Robolectric.buildActivity(MenuConcorso.class).setup().get();
        ListView lista = (ListView) m.findViewById(R.id.listamenu);
        // aspetta idles the main looper between checks, so the results posted by the downloads get
        // delivered; it fails after 15 s if the listener never appears.
        aspetta(() -> lista.getOnItemClickListener() != null);
        return m;
    }

    private static void clicca(MenuConcorso m, String voce) {
        ListView lista = (ListView) m.findViewById(R.id.listamenu);
        // The row is found by title, not by a fixed position, because enrolled and non-enrolled
        // users see different rows; indexOf gives -1 for a missing title, and the assertion
        // reports that title.
        int pos = righe(lista, R.id.title).indexOf(voce);
        assertTrue(voce, pos >= 0);
        // A null view is passed, so the test relies on the menu's listener working from the
        // position alone.
        lista.performItemClick(null, pos, 0);
    }

    @Test
    public void menuDegliIscritti() {
        MenuConcorso m = apri();
        // An enrolled user sees eleven rows; the invite row's title comes from a string resource,
        // so it is read from the activity rather than written out.
        assertEquals(Arrays.asList("Regolamento", "Come ottenere grani di cuscus", "Quiz", "Mi Piace Targata TP",
                "Mi Piace la Bottega Creativa", m.getString(R.string.invitaamici), "Invia foto", "Riepilogo Punteggio",
                "Classifica settimanale", "Classifica generale", "Scegli il tuo premio"),
                righe((ListView) m.findViewById(R.id.listamenu), R.id.title));
    }

    @Test
    public void regolamento() {
        MenuConcorso m = apri();
        clicca(m, "Regolamento");
        // The rules row only opens a dialog; the downloaded content is checked through the rules
        // title stored in Globals.infoconcorso.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("<h2>Regolamento del concorso</h2>", g.infoconcorso.TitoloRegolamento);
    }

    @Test
    public void comeOttenerePunti() {
        MenuConcorso m = apri();
        clicca(m, "Come ottenere grani di cuscus");
        // The dialog's list holds the ways of earning points: six entries, the first being
        // enrolment at 50 points.
        ListView l = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listapunteggi);
        assertEquals(6, l.getAdapter().getCount());
        assertEquals("Iscrizione al concorso", righe(l, R.id.nomepunteggio).get(0));
        assertEquals("50 punti", righe(l, R.id.punteggio).get(0));
    }

    @Test
    public void iscrizioneTrasformaIlMenu() {
        // Not enrolled, the menu has three rows; the friends JSON put in Globals is what enrolment
        // sends for the new member.
        prefs().edit().putBoolean("concorso", false).commit();
        g.amici = "{\"amici\":[{\"uid\":\"10002\"}]}";
        MenuConcorso m = apri();
        assertEquals(3, righe((ListView) m.findViewById(R.id.listamenu), R.id.title).size());
        clicca(m, "Iscriviti adesso!");
        // Confirming starts the enrolment request; the wait runs until the preference turns true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        aspetta(() -> prefs().getBoolean("concorso", false));
        // The same ListView now shows the full eleven-row menu, so the activity rebuilds its list
        // in place.
        assertEquals(11, righe((ListView) m.findViewById(R.id.listamenu), R.id.title).size());
        // her friend list reached the site, which reads it only over TLS
        assertEquals("[\"10002\"]", dati("iscritti").optJSONObject(1).optJSONArray("amici").toString());
    }

    @Test
    public void iscrizioneDiUnUtenteSconosciutoFallisce() {
        // User 99 has no account in the backend, so the enrolment is refused; the test waits for
        // the error toast and the flag stays false.
        utente("99");
        prefs().edit().putBoolean("concorso", false).commit();
        MenuConcorso m = apri();
        clicca(m, "Iscriviti adesso!");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        aspetta(() -> "Errore registrazione, riprovare.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, prefs().getBoolean("concorso", false));
    }

    @Test
    public void miPiaceApreLaPagina() {
        MenuConcorso m = apri();
        clicca(m, "Mi Piace Targata TP");
        // prossima pops the started intent from the shadow, so the page is checked as an
        // ACTION_VIEW intent and never opened.
        Intent i = prossima(m);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.facebook.com/examplepaginauno", i.getDataString());
    }

    @Test
    public void invitaAmiciApreIlDialogoDiFacebook() {
        // A session with a fixed application id and the user_friends permission is built and made
        // active before the menu exists; the invite row then opens the SDK's WebDialog.
        Session s = new Session.Builder(RuntimeEnvironment.getApplication()).setApplicationId("123456789").build();
        s.open(AccessToken.createFromExistingAccessToken("token", null, null, null, Arrays.asList("user_friends")), null);
        Session.setActiveSession(s);
        MenuConcorso m = apri();
        clicca(m, m.getString(R.string.invitaamici));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
    }

    @Test
    public void inviaFoto() throws Exception {
        MenuConcorso m = apri();
        clicca(m, "Invia foto");
        Intent i = prossima(m);
        assertEquals(ImageUpload.class.getName(), i.getComponent().getClassName());
        // ImageUpload is built from the intent the menu started, so it gets that intent's extras.
        ImageUpload u = Robolectric.buildActivity(ImageUpload.class, i).setup().get();
        u.findViewById(R.id.scegli).performClick();
        // The pick button starts a chooser; its intent is kept so the result can answer it below.
        Intent scelta = prossima(u);
        Uri foto = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // A 40 by 30 PNG made in memory is served for the content URI through the shadow content
        // resolver, so the upload reads real image bytes.
        shadowOf(cr).registerInputStreamSupplier(foto, () -> new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK with the photo URI is delivered as the answer to the picker request, as the
        // system would after a choice.
        shadowOf(u).receiveResult(scelta, android.app.Activity.RESULT_OK, new Intent().setData(foto));
        u.findViewById(R.id.invia).performClick();
        // The activity finishes after the upload; the backend then holds a photo record for user
        // 2.
        aspetta(u::isFinishing);
        assertEquals("Foto inviata correttamente", ShadowToast.getTextOfLatestToast());
        assertEquals(2, dati("foto").optJSONObject(0).optInt("idutente"));
    }

    @Test
    public void listaAmici() {
        // Friends are placed in Globals.amicizie before the activity is built; each row shows
        // first and last name, in the order of the list.
        g.amicizie = amici(amico("Giuseppe", "Russo", "regid-giuseppe"), amico("Marco", "Lombardo", "regid-marco"));
        ListaAmici l = Robolectric.buildActivity(ListaAmici.class).setup().get();
        assertEquals(Arrays.asList("Giuseppe Russo", "Marco Lombardo"), righe((ListView) l.findViewById(R.id.listaamici), R.id.title));
    }
}
