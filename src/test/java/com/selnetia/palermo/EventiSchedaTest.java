/*
 * Drives the event card in Robolectric against the test server. Each test opens SchedaEvento with
 * an event id and waits for the title to fill. It then checks the detail tab, the map tab, the
 * venue link or the comment flow. The two tabs are found by the fragment tags "scheda0" and
 * "scheda1". The comment editor's result is handed back to the card by hand with receiveResult.
 * Login is written straight into the preferences the app reads, so accedi must run before the
 * click it should affect.
 */
package com.selnetia.palermo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The event card, its venue, its comments, and the card's rules. */
@RunWith(RobolectricTestRunner.class)
public class EventiSchedaTest extends EventiBase {

    /** SchedaEvento as a banner or a push opens it, with "idevento"; waits for the detail tab. */
    private SchedaEvento apriScheda(int idevento) {
        // The intent carries only the id, so the card has to load the event itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedaEvento.class).putExtra("idevento", idevento);
        SchedaEvento scheda = apri(SchedaEvento.class, intent);
        // An empty title means the card is not filled yet; returning earlier would race with the
        // load.
        aspetta(() -> testo(scheda, R.id.TitoloEvento).length() > 0);
        return scheda;
    }

    private static String testo(SchedaEvento scheda, int id) {
        // Converts the CharSequence so callers can use equals and length.
        return ((TextView) scheda.findViewById(id)).getText().toString();
    }

    private static Fragment scheda(SchedaEvento scheda, int tab) {
        // Each tab's fragment is added under "scheda" plus its index: tab 0 is the detail and tab
        // 1 the map. It gives null until that tab has been added.
        return scheda.getSupportFragmentManager().findFragmentByTag("scheda" + tab);
    }

    @Test
    public void schedaEventoConDateVideoEMappa() {
        SchedaEvento scheda = apriScheda(1);
        assertEquals("Festino di Santa Rosalia", testo(scheda, R.id.TitoloEvento));
        // Only the date part is fixed; the hour after "dalle " is not checked.
        assertTrue(testo(scheda, R.id.datafrase).startsWith("Dal 10 Luglio al 15 Luglio dalle "));
        assertEquals("Corso Vittorio Emanuele 490 - Palermo", testo(scheda, R.id.indirizzo));
        // The player is a child of the detail tab's fragment, not of the activity, so it is looked
        // up through that child manager.
        YouTubePlayerSupportFragment video = (YouTubePlayerSupportFragment) scheda(scheda, 0)
                .getChildFragmentManager().findFragmentById(R.id.fragment_youtube_player);
        assertEquals("lZ1yEsA8h3Q", video.getVideo());

        ActionBar barra = scheda.getSupportActionBar();
        assertEquals(2, barra.getTabCount());
        // The wait below covers three stages in turn: the tab fragment, its map fragment, then at
        // least one marker. Any of them can still be missing right after the selection.
        barra.selectTab(barra.getTabAt(1));
        aspetta(() -> scheda(scheda, 1) != null && mappa(scheda(scheda, 1)) != null
                && !mappa(scheda(scheda, 1)).getMap().getMarkers().isEmpty());
        assertEquals(1, mappa(scheda(scheda, 1)).getMap().getMarkers().size());
        Marker segno = mappa(scheda(scheda, 1)).getMap().getMarkers().get(0);
        assertEquals("Festino di Santa Rosalia", segno.getTitle());
        // The 1e-6 tolerance absorbs rounding of the stored coordinate.
        assertEquals(38.1157, segno.getPosition().latitude, 1e-6);
    }

    private static SupportMapFragment mappa(Fragment f) {
        return (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map);
    }

    @Test
    public void ilLuogoDellEventoApreLaSuaScheda() {
        SchedaEvento scheda = apriScheda(1);
        // The venue checks wait on RecapitiLocScelta rather than on the title alone.
        aspetta(() -> g.RecapitiLocScelta != null);
        assertEquals(16, g.locationscelta.ID); // Cattedrale di Palermo
        assertEquals("Cattedrale di Palermo", testo(scheda, R.id.NomeStruttura));
        // The tap only records the started intent; prossima reads it without launching the venue
        // card.
        scheda.findViewById(R.id.NomeStruttura).performClick();
        assertEquals(SchedaLocation.class.getName(), prossima(scheda).getComponent().getClassName());
    }

    @Test
    public void eventoSenzaVideoELuogoNonConvenzionato() {
        SchedaEvento scheda = apriScheda(4); // Cinema in spiaggia, Discoteca Il Faro (Feature 2)
        // With no video, the player view is hidden and no player fragment is attached to the
        // detail tab.
        assertEquals(View.GONE, scheda.findViewById(R.id.fragment_youtube_player).getVisibility());
        assertEquals(null, scheda(scheda, 0).getChildFragmentManager().findFragmentById(R.id.fragment_youtube_player));
        aspetta(() -> g.RecapitiLocScelta != null);
        // A venue not under agreement has a name that cannot be tapped, so it opens no card.
        assertFalse(scheda.findViewById(R.id.NomeStruttura).isClickable());
    }

    @Test
    public void commentiLettiEScrittiDaUnUtenteRegistrato() {
        SchedaEvento scheda = apriScheda(1);
        // Event 1 starts with two comments on the server, and the count is set asynchronously,
        // hence the wait.
        aspetta(() -> testo(scheda, R.id.commenti).equals("2"));
        // The label is plural for two; the next test expects the singular for one.
        assertEquals("commenti", testo(scheda, R.id.labelcommenti));
        scheda.findViewById(R.id.contenitorecommenti).performClick();
        // The dialog is built from the intent the tap started, so it lists this event's comments.
        DialogoCommenti dialogo = apri(DialogoCommenti.class, prossima(scheda));
        ListView lista = (ListView) dialogo.findViewById(R.id.lista);
        assertEquals(2, lista.getAdapter().getCount());

        // not logged in: registration first
        scheda.findViewById(R.id.inseriscicommento).performClick();
        // Without the login flag, the same tap leads to RegistrazioneNecessaria instead of the
        // editor.
        assertEquals(RegistrazioneNecessaria.class.getName(), prossima(scheda).getComponent().getClassName());

        // The card reads the login at click time, so the screen is not reopened after this.
        accedi("2");
        scheda.findViewById(R.id.inseriscicommento).performClick();
        Intent richiesta = prossima(scheda);
        // The event id reaches the editor as a string under "idcommentato".
        assertEquals("1", richiesta.getStringExtra("idcommentato"));
        InserisciCommentoEvento inserisci = apri(InserisciCommentoEvento.class, richiesta);
        ((EditText) inserisci.findViewById(R.id.testocommento)).setText("Che spettacolo");
        inserisci.findViewById(R.id.inviacommento).performClick();
        // A successful send finishes the editor. Its result code is then passed back to the card
        // by hand.
        aspetta(inserisci::isFinishing);
        shadowOf(scheda).receiveResult(richiesta, shadowOf(inserisci).getResultCode(), null);
        // On the result the card reloads the comments, and the count goes from 2 to 3.
        aspetta(() -> testo(scheda, R.id.commenti).equals("3"));
        assertEquals("Che spettacolo", g.Commenti.get(0).Commento); // newest first
        // The author's name comes from user 2's account, not from anything typed in the editor.
        assertEquals("Rosalia", g.Commenti.get(0).Nome);
    }

    @Test
    public void unCommentoVuotoNonVieneAggiunto() {
        accedi("3");
        SchedaEvento scheda = apriScheda(2);
        aspetta(() -> testo(scheda, R.id.commenti).equals("1"));
        assertEquals("commento", testo(scheda, R.id.labelcommenti));
        scheda.findViewById(R.id.inseriscicommento).performClick();
        Intent richiesta = prossima(scheda);
        InserisciCommentoEvento inserisci = apri(InserisciCommentoEvento.class, richiesta);
        ((EditText) inserisci.findViewById(R.id.testocommento)).setText("   ");
        inserisci.findViewById(R.id.inviacommento).performClick();
        aspetta(inserisci::isFinishing);
        // The current list object is kept so the wait can tell when a reload replaces it; equal
        // contents alone would not show that.
        Object prima = g.Commenti;
        // RESULT_FIRST_USER is passed as the result; the wait below relies on it triggering a
        // reload.
        shadowOf(scheda).receiveResult(richiesta, Activity.RESULT_FIRST_USER, null);
        aspetta(() -> g.Commenti != prima);
        assertEquals(1, g.Commenti.size());
        assertEquals("1", testo(scheda, R.id.commenti));
    }

    @Test
    public void unEventoSconosciutoDiceDellErrore() {
        // Id 99 is not among the server's events, so loading it fails.
        SchedaEvento scheda = apri(SchedaEvento.class, new Intent(RuntimeEnvironment.getApplication(), SchedaEvento.class).putExtra("idevento", 99));
        aspetta(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(scheda.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
        // On failure the title stays empty and only the network-error toast is shown.
        assertEquals("", testo(scheda, R.id.TitoloEvento));
    }

    @Test
    public void unCommentoNonInviatoLasciaApertaLaSchermata() {
        Intent richiesta = new Intent(RuntimeEnvironment.getApplication(), InserisciCommentoEvento.class)
                .putExtra("idutente", "2").putExtra("idcommentato", "1").putExtra("tipologiacommentato", 2);
        InserisciCommentoEvento inserisci = apri(InserisciCommentoEvento.class, richiesta);
        ((EditText) inserisci.findViewById(R.id.testocommento)).setText("Che spettacolo");
        fermaServer(); // no network; the next test starts the server again
        inserisci.findViewById(R.id.inviacommento).performClick();
        aspetta(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(inserisci.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
        // A failed send must leave the editor open.
        assertFalse(inserisci.isFinishing());
    }

    @Test
    public void laSchedaChiusaSubitoDopoIlCommentoNonAspettaIlConteggio() {
        accedi("2");
        // Opening by id first leaves the event in shared state, so the builder below can start the
        // card with no intent.
        apriScheda(1).finish();
        // opened again from a list, with the event in Globals: the return and the resume both count
        ActivityController<SchedaEvento> c = Robolectric.buildActivity(SchedaEvento.class).setup();
        aspetta(() -> testo(c.get(), R.id.commenti).length() > 0);
        c.get().findViewById(R.id.inseriscicommento).performClick();
        // Pausing before the result sets the order: the result arrives while paused and onResume
        // follows, so both paths ask for the count.
        c.pause();
        shadowOf(c.get()).receiveResult(prossima(c.get()), Activity.RESULT_FIRST_USER, null);
        // The screen is torn down before those requests finish.
        c.resume().pause().stop().destroy();
        finisciLavori(); // the counts arrive after the screen has gone
        // Draining the main looper runs the late callbacks against the destroyed card; the test
        // passes if none of them throws.
        shadowOf(getMainLooper()).idle();
    }

    private static void accedi(String idutente) {
        // Uses the same file and keys the app checks for a logged-in user. commit writes at once,
        // so the next click already sees the login.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).edit()
                .putBoolean("login", true).putString("idutente", idutente).commit();
    }
}
