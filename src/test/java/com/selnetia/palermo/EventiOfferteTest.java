/*
 * Exercises the offers section: the list of g.offertefiltrate in ActivityMenuOfferte, the category
 * picker, the offers map, the offer card with its image, gallery and map tabs, and offers opened
 * by id from a banner or a push. Lists are reached in two ways. apriOfferte downloads the offers
 * menu and looks up the row for a category. rigaOfferte follows the home sub-menu instead, and a
 * picked category then leads on to NuovoMain, whose download principale waits for. Checks read
 * shared Globals fields such as offertefiltrate, offertascelta, catOfferte and locationscelta, so
 * each wait compares against a reference taken before the action.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.selnetia.palermo.ModelClasses.InfoLocali;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Offers: the list, its categories, its map, the offer card and its image. */
@RunWith(RobolectricTestRunner.class)
public class EventiOfferteTest extends EventiBase {

    private ActivityMenuOfferte elenco(int cat) {
        ActivityMenuOfferte activity = apriOfferte(cat);
        // Waits only for a non-null list; callers here first touch the list after opening.
        aspetta(() -> g.offertefiltrate != null);
        return activity;
    }

    private static String testo(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void elencoOfferteDellaCategoriaCheApreLaScheda() {
        // Category 1 yields offers 1 and 2, in that order.
        ActivityMenuOfferte activity = elenco(1); // Ristorazione
        assertEquals(Arrays.asList(1, 2), idOfferte());
        ListView lista = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 is the second offer, so the selected offer has id 2 and its card is started.
        shadowOf(lista).performItemClick(1);
        assertEquals(2, g.offertascelta.IDOfferta);
        assertEquals(SchedaOfferta.class.getName(), prossima(activity).getComponent().getClassName());
    }

    /** The offers entry of the main menu (CreaMenuPrincipale), which NuovoMain hosts with the offers menu. */
    private ActivityController<NuovoMain> principale(Intent intent) {
        // NuovoMain starts its own download on setup, and the prima reference makes the wait hold
        // out for that new list.
        Object prima = g.offertefiltrate;
        ActivityController<NuovoMain> c = Robolectric.buildActivity(NuovoMain.class, intent).setup();
        aspetta(() -> g.offertefiltrate != null && g.offertefiltrate != prima);
        return c;
    }

    /** Home "Oggi in offerta", its sub-menu (SchermataIntermedia), row 0: Ristorazione's offers. */
    private ActivityController<ActivityMenuOfferte> rigaOfferte() {
        // Turns on the offers entry in the "info" preferences that CreaMenuPrincipale reads when
        // building g.Attivita.
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("principaleofferte", 1).commit();
        new CreaMenuPrincipale(RuntimeEnvironment.getApplication());
        // Downloads the offers menu into g.menuOfferte before the sub-menu screen is opened.
        Robolectric.buildIntentService(ServiceIniziale.class).create().get().scaricaMenuOfferte();
        // SchermataIntermedia reads the menu position from the "position" extra, unlike the
        // "posizione" extra used by apriOfferte and NuovoMain.
        Intent voce = new Intent().putExtra("position", g.Attivita.indexOf("ActivityMenuOfferte"));
        SchermataIntermedia intermedia = apri(SchermataIntermedia.class, voce);
        shadowOf((ListView) intermedia.findViewById(R.id.opzioniprincipali)).performItemClick(0);
        // Returned as a controller so a caller can later drive the rest of the lifecycle.
        ActivityController<ActivityMenuOfferte> c = Robolectric.buildActivity(ActivityMenuOfferte.class, prossima(intermedia)).setup();
        aspetta(() -> g.offertefiltrate != null);
        return c;
    }

    @Test
    public void laCategoriaScelteFiltraLeOfferte() {
        ActivityController<ActivityMenuOfferte> riga = rigaOfferte();
        assertEquals(Arrays.asList(1, 2), idOfferte());
        // The category picker opened below takes its server address from g.infoLocali.Url.
        g.infoLocali = new InfoLocali();
        g.infoLocali.Url = "http://localhost";
        // A hand-built menu lets the test inflate the options and pass one item straight to
        // onOptionsItemSelected.
        MenuBuilder menu = new MenuBuilder(riga.get());
        riga.get().onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.offertemappa));
        riga.get().onOptionsItemSelected(menu.findItem(R.id.offertecategoria));
        ElencoCategorieOfferte categorie = apri(ElencoCategorieOfferte.class, prossima(riga.get()));
        // Choosing categories closes the list, so the picker's choice reaches a new host instead
        // of this activity.
        assertTrue(riga.get().isFinishing());
        // The finished list is torn down before the picker's next step starts another download of
        // the shared list.
        riga.pause().stop().destroy();
        ListView voci = (ListView) categorie.findViewById(R.id.opzioniprincipali);
        aspetta(() -> voci.getAdapter() != null);
        assertEquals(2, voci.getAdapter().getCount()); // Ristorazione, Abbigliamento e moda
        // Row 1 is the second category, stored as id 2 in g.catOfferte.
        shadowOf(voci).performItemClick(1);
        assertEquals(2, g.catOfferte);
        // on to the offers row of the main menu, which now lists the chosen category only
        principale(prossima(categorie));
        // Only offer 3 belongs to category 2.
        assertEquals(Arrays.asList(3), idOfferte());
    }

    @Test
    public void mappaOfferteApreLaSchedaDellOfferta() {
        ActivityMenuOfferte riga = rigaOfferte().get();
        // clickMenuItem on the shadow runs the same menu handler a user's tap would.
        shadowOf(riga).clickMenuItem(R.id.offertemappa);
        ElencoMappaOfferte mappa = apri(ElencoMappaOfferte.class, prossima(riga));
        GoogleMap map = ((SupportMapFragment) mappa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The markers are counted right after opening, with no wait.
        assertEquals(2, map.getMarkers().size());
        // Index 1 is the second marker, for offer 2, which its info-window tap selects.
        Marker cena = map.getMarkers().get(1);
        assertEquals("Cena per due con vista", cena.getTitle());
        map.getOnInfoWindowClickListener().onInfoWindowClick(cena);
        assertEquals(2, g.offertascelta.IDOfferta);
        assertEquals(SchedaOfferta.class.getName(), prossima(mappa).getComponent().getClassName());
    }

    @Test
    public void schedaOffertaConGalleriaMappaEImmagine() {
        ActivityMenuOfferte activity = elenco(2);
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        SchedaOfferta scheda = apri(SchedaOfferta.class, prossima(activity));
        // The card's texts are filled after a download, so a non-empty title marks the load as
        // done.
        aspetta(() -> testo(scheda, R.id.TitoloEvento).length() > 0);
        assertEquals("Saldi estivi -50%", testo(scheda, R.id.TitoloEvento));
        assertEquals("Boutique Marina", testo(scheda, R.id.NomeStruttura));
        // Opening the card also selects its venue, id 9, in g.locationscelta.
        assertEquals(9, g.locationscelta.ID);

        // A tap on the venue image starts ImmagineOfferta with the offer's picture.
        scheda.findViewById(R.id.immagineStruttura).performClick();
        ImmagineOfferta immagine = apri(ImmagineOfferta.class, prossima(scheda));
        // AQuery's web image keeps the URL it shows on the WebView
        assertEquals("http://localhost/images/12/offerte/offerta_3.jpg",
                immagine.findViewById(R.id.immaginescelta).getTag(AQuery.TAG_URL));

        ActionBar barra = scheda.getSupportActionBar();
        // The card has three tabs; tab 1 shows the gallery grid and tab 2 the map.
        assertEquals(3, barra.getTabCount());
        barra.selectTab(barra.getTabAt(1));
        // The grid and its adapter exist only after the tab is shown and the gallery is downloaded
        // into g.galleria.
        aspetta(() -> g.galleria != null && scheda.findViewById(R.id.GridView) != null
                && ((GridView) scheda.findViewById(R.id.GridView)).getAdapter() != null);
        assertEquals(3, ((GridView) scheda.findViewById(R.id.GridView)).getAdapter().getCount());
        barra.selectTab(barra.getTabAt(2));
        // The map tab's fragment is added after the tab is chosen and its marker after that, so
        // both are awaited.
        aspetta(() -> mappa(scheda, 2) != null && !mappa(scheda, 2).getMap().getMarkers().isEmpty());
        assertEquals("Saldi estivi -50%", mappa(scheda, 2).getMap().getMarkers().get(0).getTitle());
    }

    /**
     * Takes SchedaEvento so it serves both SchedaOfferta and banner-opened cards. It finds the
     * tab's fragment by the tag "scheda" plus the tab index, then the map in that fragment's child
     * manager, and returns null while the tab's fragment is not yet there.
     */
    private static SupportMapFragment mappa(SchedaEvento scheda, int tab) {
        Fragment f = scheda.getSupportFragmentManager().findFragmentByTag("scheda" + tab);
        return f == null ? null : (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map);
    }

    @Test
    public void offertaDaBannerEDaNotifica() {
        // banner: SchedaEvento with "idofferta" shows the offer's tabs (getOfferta.php on offerte.example)
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), SchedaEvento.class).putExtra("idofferta", 1);
        // Given an "idofferta" extra, SchedaEvento loads that offer and shows the offer's three
        // tabs.
        SchedaEvento scheda = apri(SchedaEvento.class, banner);
        aspetta(() -> testo(scheda, R.id.TitoloEvento).length() > 0);
        assertEquals("Menù degustazione a 25 euro", testo(scheda, R.id.TitoloEvento));
        assertEquals(3, scheda.getSupportActionBar().getTabCount());

        // push of type 2: ActivityDiComodo downloads the offer and opens SchedaOfferta
        g.offertascelta = null;
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityDiComodo.class).putExtra("idofferta", 3);
        ActivityDiComodo comodo = apri(ActivityDiComodo.class, push);
        // ActivityDiComodo finishes at once; the download and the start of the card happen after
        // it has closed.
        assertTrue(comodo.isFinishing());
        aspetta(() -> g.offertascelta != null);
        assertEquals(3, g.offertascelta.IDOfferta);
        // The start of the card is read from the application's shadow, not from the finished
        // activity's.
        Intent aperta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchedaOfferta.class.getName(), aperta.getComponent().getClassName());
    }

    @Test
    public void laMappaDellOffertaDaBanner() {
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), SchedaEvento.class).putExtra("idofferta", 1);
        SchedaEvento scheda = apri(SchedaEvento.class, banner);
        ActionBar barra = scheda.getSupportActionBar();
        // Selecting tab 2 adds the map fragment that mappa looks up under "scheda2".
        barra.selectTab(barra.getTabAt(2));
        aspetta(() -> mappa(scheda, 2) != null && !mappa(scheda, 2).getMap().getMarkers().isEmpty());
        assertEquals("Menù degustazione a 25 euro", mappa(scheda, 2).getMap().getMarkers().get(0).getTitle());
    }

    @Test
    public void unOffertaSconosciutaDaBannerEDaNotificaDiceDellErrore() {
        String errore = RuntimeEnvironment.getApplication().getString(R.string.errorerete);
        // Offer 99 is unknown to the server, so the card's download fails.
        SchedaEvento scheda = apri(SchedaEvento.class, new Intent(RuntimeEnvironment.getApplication(), SchedaEvento.class).putExtra("idofferta", 99));
        // Toast counts add up within a test, so the first failure is 1 and the second below is 2.
        aspetta(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(errore, ShadowToast.getTextOfLatestToast());
        // After the failure the card's title stays empty.
        assertEquals("", testo(scheda, R.id.TitoloEvento));

        apri(ActivityDiComodo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityDiComodo.class).putExtra("idofferta", 99));
        aspetta(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(errore, ShadowToast.getTextOfLatestToast());
        // On failure no offer is selected and no card is started.
        assertNull(g.offertascelta);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laMappaDiUnElencoVuotoSiApre() {
        // Set directly, with no download, to check that the offers map opens with zero markers.
        g.offertefiltrate = new ArrayList<>();
        ElencoMappaOfferte mappa = apri(ElencoMappaOfferte.class, new Intent());
        GoogleMap map = ((SupportMapFragment) mappa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void senzaReteLElencoOfferteResta() {
        ActivityMenuOfferte activity = elenco(1);
        // Kept to show that a failed reload leaves the very same list object in place.
        Object prima = g.offertefiltrate;
        fermaServer(); // no network; the next test starts the server again
        ((OfferteFragment) activity.getSupportFragmentManager().findFragmentByTag(ActivityMenuSezione.FRAGTAG)).downloadListView();
        // With the server stopped, downloadListView reports a network error as a toast.
        aspetta(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
        assertSame(prima, g.offertefiltrate);
        // The list view still shows the two offers from before the failed reload.
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void unaCategoriaSenzaNomeNellAppNonCompare() throws Exception {
        // Adds a fourth category row, Benessere, with isAnnuncio 0; the picker still shows two
        // entries, so this row does not reach the list.
        server.list("avvio", "menuofferte").put(new JSONObject().put("IDCategoria", 3).put("Categoria", "Benessere").put("isAnnuncio", 0));
        try {
            g.infoLocali = new InfoLocali();
            g.infoLocali.Url = "http://localhost";
            ElencoCategorieOfferte categorie = apri(ElencoCategorieOfferte.class, new Intent());
            ListView voci = (ListView) categorie.findViewById(R.id.opzioniprincipali);
            aspetta(() -> voci.getAdapter() != null);
            // Two entries as in the seed data, although the server now returns one more row.
            assertEquals(2, voci.getAdapter().getCount());
        } finally {
            fermaServer(); // the next test starts it again from the seed data
        }
    }

    @Test
    public void senzaReteLeCategorieDiconoDellErrore() {
        g.infoLocali = new InfoLocali();
        g.infoLocali.Url = "http://localhost";
        fermaServer(); // no network; the next test starts the server again
        // The picker's download fails because the server at g.infoLocali.Url has been stopped.
        ElencoCategorieOfferte categorie = apri(ElencoCategorieOfferte.class, new Intent());
        aspetta(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(categorie.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leOfferteScaduteNonCompaionoEIlComuneFiltra() {
        ActivityMenuOfferte activity = elenco(2); // the 2015 spring discount has ended
        // Only offer 3 of category 2 is still running.
        assertEquals(Arrays.asList(3), idOfferte());
        // The town filter is a shared field, read by the next download of the fragment.
        g.comune = 2; // Monreale: no offers
        Object prima = g.offertefiltrate;
        OfferteFragment f = (OfferteFragment) activity.getSupportFragmentManager().findFragmentByTag(ActivityMenuSezione.FRAGTAG);
        // Runs the fragment's download again with the new town filter; it replaces
        // g.offertefiltrate, which the wait below watches for.
        f.downloadListView();
        aspetta(() -> g.offertefiltrate != prima);
        // Monreale has no offers in category 2, so the new list is empty.
        assertEquals(0, g.offertefiltrate.size());
    }
}
