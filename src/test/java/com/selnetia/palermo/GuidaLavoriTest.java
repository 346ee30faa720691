/*
 * Exercises the territory guide against the test server. It covers the menu built from server
 * flags, itineraries and their stops, and food and handicraft lists nearest first from GuidaBase's
 * position. It also covers the itinerary categories, typical products and the translator. Most
 * tests open a screen through GuidaBase's sezione or itinerario and wait for the downloaded list
 * with lista. They then render rows straight from the adapter and read the intent a tap started
 * via prossima. Selections pass through the Globals singleton g. Tests that stop the server start
 * a new one in finally, so later tests can still reach it.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.GastronomiaTipicaClasse;
import com.selnetia.palermo.ModelClasses.InfoLocali;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.Server;

/** Guide sections: the territory's itineraries, food, handicraft, typical products and translator. */
@RunWith(RobolectricTestRunner.class)
public class GuidaLavoriTest extends GuidaBase {

    @Test
    public void flagDelServerCreanoIlMenuTerritorio() {
        // frammentiterritorio is cleared so the wait below can see when the service has rebuilt
        // the menu.
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.frammentiterritorio = null;
        // Runs the start-up service once, as the app does at launch; it fetches the flags and
        // builds the menu.
        Robolectric.buildService(ServiceIniziale.class, new Intent()).create().startCommand(0, 1);
        aspetta(() -> t.frammentiterritorio != null);
        // The three entries are checked from wherever itinerari falls, not at fixed indexes.
        int i = t.NomeAttivita.indexOf("itinerari");
        assertEquals(Arrays.asList("itinerari", "eccellenze", "artigianato"), t.NomeAttivita.subList(i, i + 3));
        assertTrue(t.frammentiterritorio.get(i) instanceof ItinerariFragment);
        assertTrue(t.frammentiterritorio.get(i + 1) instanceof GastronomiaTipicaFragment);
        assertTrue(t.frammentiterritorio.get(i + 2) instanceof ArtigianatoFragment);
        // fragments holds one number per entry: 3, 4 and 5 for these three sections.
        assertEquals(Arrays.asList(3, 4, 5), t.fragments.subList(i, i + 3));
        assertEquals("Artigianato", t.listaopzioniterritorio.get(i + 2).descrizione);
    }

    @Test
    public void voceDelTerritorioApreLaSezione() {
        menuTerritorio();
        Globals.getInstance().Attivita = new ArrayList<>(Arrays.asList("ActivityMenuTerritorio"));
        ActivityController<SchermataIntermedia> c =
                Robolectric.buildActivity(SchermataIntermedia.class, new Intent().putExtra("position", 0)).setup();
        Activity intermedia = c.get();
        ListView voci = (ListView) intermedia.findViewById(R.id.opzioniprincipali);
        // Row 1 is the second menu entry; with GuidaBase's flags it leads to the food section.
        shadowOf(voci).performItemClick(1);
        Intent prossima = prossima(intermedia);
        assertEquals(ActivityMenuTerritorio.class.getName(), prossima.getComponent().getClassName());
        // The section is built from the started intent, so the intent alone must lead to the food
        // fragment.
        ActionBarActivity sezione = Robolectric.buildActivity(ActivityMenuTerritorio.class, prossima).setup().get();
        assertTrue(frammento(sezione) instanceof GastronomiaTipicaFragment);
        // The intermediate screen is torn down so it does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void elencoItinerariEScelta() {
        ActionBarActivity a = sezione("itinerari");
        // The itinerary fragment uses the system list id, unlike the food and handicraft sections.
        ListView lista = lista(frammento(a).getView(), android.R.id.list);
        assertEquals(3, lista.getAdapter().getCount());
        // Row 0 is rendered directly from the adapter to read its text fields.
        View riga = lista.getAdapter().getView(0, null, lista);
        assertEquals("Palermo arabo-normanna", testo(riga, R.id.nomeitinerario));
        assertEquals("1", testo(riga, R.id.giornieffettivi));
        assertTrue(testo(riga, R.id.descrizioneitinerario).startsWith("Un giorno tra"));
        // Tapping row 1 selects the second itinerary, id "2", and starts its card.
        shadowOf(lista).performItemClick(1);
        assertEquals("2", g.ItinerarioScelto.iditinerario);
        assertEquals(SchedaItinerario.class.getName(), prossima(a).getComponent().getClassName());
    }

    @Test
    public void schedaItinerarioElencaLeTappeInOrdine() {
        ListView lista = itinerario("1");
        // The adapter count includes the header row, so itinerary 1's three stops give four rows.
        assertEquals(1, lista.getHeaderViewsCount());
        assertEquals(4, lista.getAdapter().getCount());
        // Stops keep the itinerary's order, 17, 16, 18, not the order of their ids.
        assertEquals(Arrays.asList(17, 16, 18), ids(g.strutturefiltrate));
        // Position 1 is the first stop after the header, so its stop number is "1".
        View tappa = lista.getAdapter().getView(1, null, lista);
        assertEquals("1", testo(tappa, R.id.tappa));
        assertEquals("Duomo di Monreale", testo(tappa, R.id.nome));
    }

    @Test
    public void tappaApreLaSchedaDelLuogo() {
        ListView lista = itinerario("1");
        // Position 2 is the second stop, venue 16 in the order above.
        shadowOf(lista).performItemClick(2);
        assertEquals(16, g.locationscelta.ID);
        // The list's context is the itinerary activity, whose started intent is read.
        assertEquals(SchedaLocation.class.getName(), prossima((Activity) lista.getContext()).getComponent().getClassName());
    }

    @Test
    public void categorieItinerariAprono() {
        // The categories screen needs infoLocali and its Url set before it is created.
        g.infoLocali = new InfoLocali();
        g.infoLocali.Url = "http://localhost";
        Activity a = Robolectric.buildActivity(ElencoCategorieItinerari.class).setup().get();
        ListView lista = lista(a.findViewById(android.R.id.content), R.id.opzioniprincipali);
        assertTrue(lista.getAdapter().getCount() > 0);
        shadowOf(lista).performItemClick(0);
        // A tap stores the chosen category in catOfferte, starts NuovoMain and closes the category
        // screen.
        assertTrue(g.catOfferte > 0);
        assertEquals(NuovoMain.class.getName(), prossima(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** With the server unreachable the categories tell of the network error. */
    @Test
    public void categorieItinerariSenzaServer() throws Exception {
        g.infoLocali = new InfoLocali();
        g.infoLocali.Url = "http://localhost";
        // Stopping the shared server makes every request fail. finally starts a new one and stores
        // it back in server.
        server.stop();
        try {
            Activity a = Robolectric.buildActivity(ElencoCategorieItinerari.class).setup().get();
            // The only expected outcome is the network-error toast; no list is checked.
            aspetta(() -> a.getString(R.string.errorerete).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = Server.start();
        }
    }

    @Test
    public void gastronomiaPiuVicinaPrima() {
        ActionBarActivity a = sezione("eccellenze");
        // Food and handicraft use R.id.lista, unlike the itinerary list.
        ListView lista = lista(frammento(a).getView(), R.id.lista);
        assertEquals(3, lista.getAdapter().getCount());
        // From near Bagheria, Sfincione is nearest and comes first. With no position the first row
        // is Cannolo siciliano instead.
        assertEquals("Sfincione", testo(lista.getAdapter().getView(0, null, lista), R.id.nome));
        // Row 2 holds the food with id 2.
        shadowOf(lista).performItemClick(2);
        assertEquals(2, g.GastronomiaScelta.IDGastronomia);
        assertEquals(SchedaGastronomiaTipica.class.getName(), prossima(a).getComponent().getClassName());
    }

    @Test
    public void schedaGastronomiaMostraERegistraLaVisita() {
        GastronomiaTipicaClasse c = new GastronomiaTipicaClasse();
        c.IDGastronomia = 2;
        c.Nome = "Arancina";
        c.Descrizione = "Palla di riso fritta con ragù o burro.";
        c.Foto = "arancina.jpg";
        // The selection is set in g as a tap on the food list would leave it.
        g.GastronomiaScelta = c;
        Activity a = Robolectric.buildActivity(SchedaGastronomiaTipica.class).setup().get();
        assertEquals("Arancina", testo(a.findViewById(android.R.id.content), R.id.gastronomiatipicanome));
        assertEquals("Palla di riso fritta con ragù o burro.", testo(a.findViewById(android.R.id.content), R.id.Descrizione));
        // Opening the card logs a view of type "5" for item "2"; visitaRegistrata looks for it in
        // both areas.
        aspetta(() -> visitaRegistrata("5", "2"));
    }

    @Test
    public void artigianatoPiuVicinoPrimaEScelta() {
        ActionBarActivity a = sezione("artigianato");
        ListView lista = lista(frammento(a).getView(), R.id.lista);
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Pupi siciliani", testo(lista.getAdapter().getView(0, null, lista), R.id.nome));
        // After sorting, row 0 is the item with id 2.
        shadowOf(lista).performItemClick(0);
        assertEquals(2, g.ArtigianatoScelto.IDArtigianato);
        assertEquals(SchedaArtigianato.class.getName(), prossima(a).getComponent().getClassName());
    }

    @Test
    public void schedaArtigianatoMostraLElementoScelto() {
        ActionBarActivity sez = sezione("artigianato");
        shadowOf(lista(frammento(sez).getView(), R.id.lista)).performItemClick(1);
        // The card is built from the intent the tap started, with the selection that tap left in
        // g.
        Activity a = Robolectric.buildActivity(SchedaArtigianato.class, prossima(sez)).setup().get();
        // The card's title is the section name.
        assertEquals("Artigianato", a.getTitle().toString());
        assertEquals("Carretto siciliano", testo(a.findViewById(android.R.id.content), R.id.gastronomiatipicanome));
        assertEquals("Carretto dipinto a mano con scene dei paladini.", testo(a.findViewById(android.R.id.content), R.id.Descrizione));
    }

    @Test
    public void prodottiTipiciSoloDelTipoRichiesto() {
        // A bare ActionBarActivity hosts the fragment, so no menu state is needed.
        ActionBarActivity a = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        TipiciFragment f = new TipiciFragment();
        // commitNow attaches the fragment at once, so its view already exists when lista looks it
        // up.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView lista = lista(f.getView(), android.R.id.list);
        // Only products of the requested type are listed: two rows.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Olio extravergine Val di Mazara", testo(lista.getAdapter().getView(0, null, lista), R.id.nome));
        // The fragment sets the host's action-bar title.
        assertEquals("Territorio", a.getSupportActionBar().getTitle().toString());
    }

    /** With the server unreachable the typical products tell of the network error. */
    @Test
    public void prodottiTipiciSenzaServer() throws Exception {
        ActionBarActivity a = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        server.stop();
        try {
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TipiciFragment()).commitNow();
            aspetta(() -> a.getString(R.string.errorerete).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = Server.start();
        }
    }

    @Test
    public void traduttoreTraduceNellaLinguaDelDispositivo() {
        // The default locale is saved and put back in finally; otherwise the change would carry
        // over to later tests in the same JVM.
        Locale prima = Locale.getDefault();
        // The target language follows the device locale, here German.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity a = Robolectric.buildActivity(Traduttore.class).setup().get();
            ((EditText) a.findViewById(R.id.testodatradurre)).setText("Benvenuto a Palermo");
            a.findViewById(R.id.traduci).performClick();
            TextView traduzione = (TextView) a.findViewById(R.id.traduzione);
            // The translation arrives asynchronously; an empty view means it has not come yet.
            aspetta(() -> traduzione.getText().length() > 0);
            assertEquals("willkommen nach Palermo", traduzione.getText().toString());
        } finally {
            Locale.setDefault(prima);
        }
    }

    @Test
    public void statoDelTerritorioEDellaGastronomiaRipristinato() {
        menuTerritorio();
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.posizione = t.NomeAttivita.indexOf("eccellenze");
        // Saves the territory state with the food entry selected.
        Bundle salvato = new SalvaIstanza().inserisciVariabiliTerritorio();
        // Clearing the fragments and the position means that restoring must rebuild both from the
        // bundle.
        t.frammentiterritorio = null;
        t.posizione = 0;
        new SalvaIstanza().creaVariabiliTerritorio(salvato);
        // The restored position still points at food, and the next entry is handicraft.
        assertTrue(t.frammentiterritorio.get(t.posizione) instanceof GastronomiaTipicaFragment);
        assertTrue(t.frammentiterritorio.get(t.posizione + 1) instanceof ArtigianatoFragment);

        ActionBarActivity a = Robolectric.buildActivity(ActivityMenuTerritorio.class).setup().get();
        ListView lista = lista(frammento(a).getView(), R.id.lista);
        Bundle stato = new Bundle();
        // The fragment writes its downloaded list into stato.
        frammento(a).onSaveInstanceState(stato);
        // g.Gastronomie is cleared so the checks show the list came back from the bundle, not from
        // memory.
        g.Gastronomie = null;
        // A fresh fragment given the saved state refills g.Gastronomie from it.
        new GastronomiaTipicaFragment().onCreateView(a.getLayoutInflater(), null, stato);
        assertEquals(lista.getAdapter().getCount(), g.Gastronomie.size());
        assertEquals("Sfincione", g.Gastronomie.get(0).Nome);
    }

    /** Whether LogTP.php received a view of that type and item (the log is kept by whichever area answers it). */
    private static boolean visitaRegistrata(String tipologia, String scheda) {
        // Views are logged by whichever area answers, so both areas are searched.
        for (String area : new String[] {"avvio", "account"}) {
            for (org.json.JSONObject o : backend.Server.items(server.list(area, "log"))) {
                // Both ids are read with optString, so numeric JSON values still compare as
                // strings.
                if (tipologia.equals(o.optString("idtipologia")) && scheda.equals(o.optString("idscheda"))) return true;
            }
        }
        return false;
    }

    private static List<Integer> ids(List<StrutturaDBClasse> l) {
        // Turns the stops into their ids so the order can be compared as one list.
        List<Integer> out = new ArrayList<>();
        for (StrutturaDBClasse s : l) out.add(s.ID);
        return out;
    }
}
