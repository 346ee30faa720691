/*
 * Drives the events section through Robolectric against the test server. Each test opens
 * ActivityMenuEventi with apriEventi, waits in attendiEventi until a download replaces
 * g.eventifiltrati, then checks the event IDs in order, the rows and where a click leads. Category
 * and town filters work by changing shared Globals fields (catEventi, comune) and starting a new
 * download. So before each action a test keeps the current list as prima, and the wait can tell
 * the new result from the old one.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Events list, its category, its map, the visit log and the list's filters. */
@RunWith(RobolectricTestRunner.class)
public class EventiElencoTest extends EventiBase {

    @Test
    public void elencoDellaMacrocategoriaInOrdineDiInizioEApreLaScheda() {
        ActivityMenuEventi activity = apriEventi(3); // Feste e sagre
        // With null as prima, any non-null list ends the wait.
        attendiEventi(null);
        // the market started in 2015 and still running comes before the 2030 feast
        assertEquals(Arrays.asList("3", "1"), idEventi());
        ListView lista = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 is the second entry of the order checked above, event "1", so the selected event
        // and the started card follow the row position.
        shadowOf(lista).performItemClick(1);
        assertEquals("1", g.eventoscelto.IDevento);
        // prossima only reads the intent Robolectric recorded; nothing is started until the test
        // builds that activity itself.
        assertEquals(SchedaEvento.class.getName(), prossima(activity).getComponent().getClassName());
    }

    @Test
    public void laCategoriaSceltaFiltraLElenco() {
        ActivityMenuEventi activity = apriEventi(1); // Musica e concerti
        attendiEventi(null);
        // the 2015 New Year concert has ended and is not listed
        assertEquals(Arrays.asList("2", "6"), idEventi());
        shadowOf(activity).clickMenuItem(R.id.eventicategoria);
        Intent richiesta = prossima(activity);
        // The picker is started by hand from the recorded intent, so the result can later be
        // handed back with that same intent.
        ElencoCategorieEventi categorie = apri(ElencoCategorieEventi.class, richiesta);
        ListView voci = (ListView) categorie.findViewById(R.id.opzioniprincipali);
        aspetta(() -> voci.getAdapter() != null);
        assertEquals(2, voci.getAdapter().getCount()); // Concerti, Jazz e blues
        // Row 1 is the second category, and picking it stores its id, 2, in g.catEventi.
        shadowOf(voci).performItemClick(1);
        assertEquals(2, g.catEventi);
        assertTrue(categorie.isFinishing());
        // Kept so the wait below needs a fresh list and does not return at once on the unfiltered
        // one.
        Object prima = g.eventifiltrati;
        // Delivers RESULT_OK as if the finished picker had returned, which makes the list download
        // again with g.catEventi applied.
        shadowOf(activity).receiveResult(richiesta, Activity.RESULT_OK, null);
        attendiEventi(prima);
        assertEquals(Arrays.asList("2"), idEventi());
    }

    @Test
    public void mappaConUnSegnaPerEventoCheApreLaScheda() {
        apriEventi(3);
        attendiEventi(null);
        // The empty intent carries nothing; the map takes its markers from the shared events list
        // left by the download above.
        ElencoMappaEventi mappa = apri(ElencoMappaEventi.class, new Intent());
        GoogleMap map = ((SupportMapFragment) mappa.getSupportFragmentManager().findFragmentById(R.id.anchorpoint)).getMap();
        // Markers can arrive after the map is built, so the test waits until there is one per
        // listed event.
        aspetta(() -> map.getMarkers().size() == 2);
        Marker festino = null;
        for (Marker m : map.getMarkers()) if (m.getTitle().equals("Festino di Santa Rosalia")) festino = m;
        assertEquals("Corso Vittorio Emanuele 490 Palermo", festino.getSnippet());
        // Calls the info-window listener directly, as a tap on the marker's bubble would.
        map.getOnInfoWindowClickListener().onInfoWindowClick(festino);
        assertEquals("1", g.eventoscelto.IDevento);
        assertEquals(SchedaEvento.class.getName(), prossima(mappa).getComponent().getClassName());
    }

    @Test
    public void laVisitaDellElencoVieneRegistrata() {
        // Counting the rows first lets get(prima) pick the first row this visit adds: with 3 rows
        // already there, it is index 3.
        int prima = righe("avvio", "log").size();
        apriEventi(3);
        attendiEventi(null);
        // The log row is written after the list appears, so the test waits for the count to grow.
        aspetta(() -> righe("avvio", "log").size() > prima);
        JSONObject riga = righe("avvio", "log").get(prima);
        assertEquals("Elenco eventi", riga.optString("contenuto"));
    }

    @Test
    public void unComuneSenzaEventiDaLElencoVuotoEContinuaLiMostraTutti() {
        ActivityMenuEventi activity = apriEventi(0); // no macro-category filter
        attendiEventi(null);
        assertEquals(Arrays.asList("3", "1", "4", "2", "6"), idEventi());
        AutoCompleteTextView comuni = (AutoCompleteTextView) activity.findViewById(R.id.comuni);
        Object prima = g.eventifiltrati;
        // The listener receives an AdapterView that holds the picker's own adapter, so it can read
        // the town at position 3.
        comuni.getOnItemClickListener().onItemClick(dropdown(comuni), null, 3, 0); // Cefalù
        attendiEventi(prima);
        assertEquals(Arrays.asList("4"), idEventi());
        prima = g.eventifiltrati;
        comuni.getOnItemClickListener().onItemClick(dropdown(comuni), null, 2, 0); // Bagheria
        attendiEventi(prima);
        assertEquals(0, g.eventifiltrati.size());
        // When a town has no events, a dialog is shown instead of just an empty list.
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        prima = g.eventifiltrati;
        // The positive button clears the town filter back to 0 and downloads all five events
        // again.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        attendiEventi(prima);
        assertEquals(0, g.comune);
        assertEquals(5, g.eventifiltrati.size());
    }

    @Test
    public void senzaReteLeCategorieDiconoDellErrore() {
        fermaServer(); // no network; the next test starts the server again
        ElencoCategorieEventi categorie = apri(ElencoCategorieEventi.class, new Intent());
        aspetta(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(categorie.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
        // When the download fails, no adapter is ever set on the category list.
        assertNull(((ListView) categorie.findViewById(R.id.opzioniprincipali)).getAdapter());
    }

    @Test
    public void laMappaDiUnElencoVuotoSiApre() {
        // The empty list is set directly, with no download, to check that the map opens with zero
        // markers.
        g.eventifiltrati = new ArrayList<>();
        ElencoMappaEventi mappa = apri(ElencoMappaEventi.class, new Intent());
        GoogleMap map = ((SupportMapFragment) mappa.getSupportFragmentManager().findFragmentById(R.id.anchorpoint)).getMap();
        assertTrue(map.getMarkers().isEmpty());
    }

    /** The town picker's list, as the click hands it to the listener. */
    private static android.widget.AdapterView<?> dropdown(AutoCompleteTextView comuni) {
        // A plain ListView is built because onItemClick needs an AdapterView and
        // AutoCompleteTextView is not one.
        ListView l = new ListView(comuni.getContext());
        l.setAdapter(comuni.getAdapter());
        return l;
    }
}
