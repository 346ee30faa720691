package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The places lists: the sections, their search, load more and town filter, the subcategory picker and the map. */
@RunWith(RobolectricTestRunner.class)
public class LuoghiListeTest extends LuoghiBase {

    /** "Info utili" of the main menu opens NuovoMain with the places of category 8, nearest first. */
    @Test
    public void serviziUtiliDalMenuPrincipale() {
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("principaleinfoutili", 1).commit();
        new CreaMenuPrincipale(RuntimeEnvironment.getApplication());
        g.posizione = g.Attivita.indexOf("NuovoMain");
        NuovoMain a = apri(NuovoMain.class, new Intent().putExtra("posizione", g.posizione));
        assertEquals(Arrays.asList("Info Point Turistico", "Ufficio Postale Centrale", "Banca di Sicilia"), lista(a, null));
    }

    /** Each section host lists the places of the entry chosen in its submenu. */
    @Test
    public void sezioni() {
        assertEquals(Arrays.asList("Grand Hotel Conca d'Oro", "Hotel Riva del Sole"), lista(alberghi(), null));
        MangiareGlobal m = MangiareGlobal.getInstance();
        m.categoriemangiare = di(91);
        m.menumangiare = di(R.menu.ricettive);
        m.frammentimangiare = di(new StruttureMangiareFragment());
        assertEquals(Arrays.asList("Trattoria Al Ballarò", "Ristorante La Tonnara"),
                lista(apri(ActivityMenuMangiare.class, new Intent().putExtra("posizione", 0)), null));
        ServiziGlobal s = ServiziGlobal.getInstance();
        s.categorieservizi = di(61);
        s.menuservizi = di(R.menu.ristoranti);
        s.frammentiservizi = di(new StruttureShoppingFragment());
        assertEquals(Arrays.asList("Boutique Marina"), lista(apri(ActivityMenuShopping.class, null), null));
        SaluteGlobal sa = SaluteGlobal.getInstance();
        sa.categoriesalute = di(111);
        sa.menusalute = di(R.menu.ricettive);
        sa.frammentisalute = di(new StruttureSaluteFragment());
        assertEquals(Arrays.asList("Farmacia Centrale"), lista(apri(ActivityMenuSalute.class, null), null));
        DivertimentoGlobal d = DivertimentoGlobal.getInstance();
        d.categoriedivertimento = di(3);
        d.menudivertimento = di(R.menu.ristoranti);
        d.frammentidivertimento = di(new StruttureDivertimentoFragment());
        assertEquals(Arrays.asList("Pub Vucciria", "Discoteca Il Faro"), lista(apri(ActivityMenuDivertimento.class, null), null));
        ProfessionistiGlobal p = ProfessionistiGlobal.getInstance();
        p.categorieprofessionisti = di(13);
        p.menuprofessionisti = di(R.menu.professionisti);
        p.frammentiprofessionisti = di(new StruttureProfessionistiFragment());
        assertEquals(Arrays.asList("Elettricista Mancuso", "Idraulica Lo Presti"), lista(apri(ActivityMenuProfessionisti.class, null), null));
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.categorieterritorio = di(7);
        t.menuterritorio = di(R.menu.ristoranti);
        t.frammentiterritorio = di(new StruttureTerritorioFragment());
        assertEquals(Arrays.asList("Stazione Centrale", "Porto di Palermo"), lista(apri(ActivityMenuTerritorio.class, null), null));
    }

    /** Adds 100 copies of the first place to the backend's places; gives how many there were before. */
    private static int centoAlberghiInPiu(JSONArray strutture) throws Exception {
        int n = strutture.length();
        for (int i = 0; i < 100; i++)
            strutture.put(new JSONObject(strutture.getJSONObject(0).toString()).put("IDStruttura", 1000 + i).put("Nome", "Albergo " + i));
        return n;
    }

    /**
     * With a full page the footer shows; "load more" asks for the next window and adds it after the rows
     * shown, unfiltered by a search text too short to run.
     */
    @Test
    public void caricaAltri() throws Exception {
        JSONArray strutture = server.list("luoghi", "strutture");
        int n = centoAlberghiInPiu(strutture);
        try {
            Activity a = alberghi();
            assertEquals(100, lista(a, null).size());
            ((EditText) a.findViewById(R.id.cerca)).setText("zz");
            a.findViewById(R.id.buttoncerca).performClick(); // only a toast
            ListView l = (ListView) a.findViewById(R.id.lista);
            l.setSelection(l.getCount() - 1); // the user scrolls down to the footer
            aspetta(() -> a.findViewById(R.id.altrielementi).isShown());
            a.findViewById(R.id.altrielementi).performClick();
            assertEquals(102, new java.util.HashSet<>(lista(a, g.strutturefiltrate)).size());
            aspetta(() -> a.findViewById(R.id.altrielementi).getVisibility() == View.GONE);
        } finally {
            while (strutture.length() > n) strutture.remove(n);
        }
    }

    /** The home search's results: "load more" adds the last page, and the footer shown hides. */
    @Test
    public void caricaAltriDellaRicerca() throws Exception {
        JSONArray strutture = server.list("luoghi", "strutture");
        int n = centoAlberghiInPiu(strutture);
        try {
            Activity a = apri(ActivityRicerca.class, null);
            assertEquals(100, lista(a, null).size());
            ListView l = (ListView) a.findViewById(R.id.lista);
            l.setSelection(l.getCount() - 1);
            aspetta(() -> a.findViewById(R.id.altrielementi).isShown());
            a.findViewById(R.id.altrielementi).performClick();
            assertEquals(n + 100, lista(a, g.strutturefiltrate).size());
            l.setSelection(l.getCount() - 1);
            aspetta(() -> a.findViewById(R.id.altrielementi) != null && a.findViewById(R.id.altrielementi).getVisibility() == View.GONE);
        } finally {
            while (strutture.length() > n) strutture.remove(n);
        }
    }

    /** A search text with a space and an '&' reaches the server whole. */
    @Test
    public void cercaNellaLista() {
        Activity a = alberghi();
        lista(a, null);
        ((EditText) a.findViewById(R.id.cerca)).setText("hotel & spa");
        a.findViewById(R.id.buttoncerca).performClick();
        assertEquals(Arrays.asList("Hotel Riva del Sole"), lista(a, g.strutturefiltrate));
        ((EditText) a.findViewById(R.id.cerca)).setText("ab");
        ArrayList<StrutturaDBClasse> prima = g.strutturefiltrate;
        a.findViewById(R.id.buttoncerca).performClick();
        assertEquals("La ricerca deve contenere minimo 3 caratteri", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(prima == g.strutturefiltrate);
    }

    /** A search that fails while a list shows: the connection message, and the list is emptied instead of failing on its next layout. */
    @Test
    public void ricercaSenzaRete() {
        Activity a = alberghi();
        lista(a, null);
        fermaServer(); // no network; the next test starts the server again
        ((EditText) a.findViewById(R.id.cerca)).setText("hotel");
        a.findViewById(R.id.buttoncerca).performClick();
        aspetta(() -> "Problema di connessione, riprovare più tardi".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ListView l = (ListView) a.findViewById(R.id.lista);
        l.measure(0, 0);
        l.layout(0, 0, 480, 800);
        assertEquals(l.getFooterViewsCount(), l.getCount()); // no rows left, only the footer
    }

    /** Leaving a list while its search is downloading: the search ends with the screen, and nothing crashes. */
    @Test
    public void uscitaDuranteLaRicerca() {
        ServiziGlobal s = ServiziGlobal.getInstance();
        s.categorieservizi = di(61);
        s.menuservizi = di(R.menu.ristoranti);
        s.frammentiservizi = di(new StruttureShoppingFragment());
        ActivityController<ActivityMenuShopping> c = Robolectric.buildActivity(ActivityMenuShopping.class).setup();
        lista(c.get(), null);
        ((EditText) c.get().findViewById(R.id.cerca)).setText("boutique");
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        synchronized (server) { // the server answers once the screen is gone
            c.get().findViewById(R.id.buttoncerca).performClick();
            aspetta(() -> pool.getActiveCount() > 0);
            c.pause().stop().destroy();
        }
        finisciLavori();
    }

    /** Picking a town shows it, drops the search it clears from the box, and reloads the list with only its places. */
    @Test
    public void filtraPerComune() {
        Activity a = alberghi();
        lista(a, null);
        ((EditText) a.findViewById(R.id.cerca)).setText("grand");
        a.findViewById(R.id.buttoncerca).performClick();
        assertEquals(Arrays.asList("Grand Hotel Conca d'Oro"), lista(a, g.strutturefiltrate));
        AutoCompleteTextView comuni = (AutoCompleteTextView) a.findViewById(R.id.comuni);
        ListView tendina = new ListView(a);
        tendina.setAdapter(comuni.getAdapter());
        comuni.getOnItemClickListener().onItemClick(tendina, null, 3, 3); // Cefalù
        assertEquals(4, g.comune);
        assertEquals(View.VISIBLE, a.findViewById(R.id.contenitorecomunescelto).getVisibility());
        assertEquals(Arrays.asList("Hotel Riva del Sole"), lista(a, g.strutturefiltrate));
    }

    /** The subcategory picker of "Info utili" lists the subcategories with counts, and its pick reloads the list. */
    @Test
    public void sceltaSottocategoria() {
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("principaleinfoutili", 1).commit();
        new CreaMenuPrincipale(RuntimeEnvironment.getApplication());
        NuovoMain a = apri(NuovoMain.class, new Intent().putExtra("posizione", g.Attivita.indexOf("NuovoMain")));
        assertEquals(3, lista(a, null).size());
        ArrayList<StrutturaDBClasse> prima = g.strutturefiltrate;
        a.onOptionsItemSelected(new RoboMenuItem(R.id.serviziutilicategoria));
        Intent richiesta = prossima(a);
        Activity elenco = apri(ElencoServiziUtili.class, richiesta);
        ListView voci = (ListView) elenco.findViewById(R.id.opzioniprincipali);
        aspetta(() -> voci.getAdapter() != null);
        assertEquals(2, voci.getAdapter().getCount());
        voci.performItemClick(null, 1, 0);
        shadowOf(a).receiveResult(richiesta, shadowOf(elenco).getResultCode(), null);
        assertEquals(Arrays.asList("Info Point Turistico"), lista(a, prima));
    }

    /** The map shows one marker per listed place, and a tap on one opens its card. */
    @Test
    public void mappa() {
        Activity a = alberghi();
        lista(a, null);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.ricettivemappa));
        ElencoMappa mappa = apri(ElencoMappa.class, prossima(a));
        SupportMapFragment f = (SupportMapFragment) mappa.getSupportFragmentManager().findFragmentById(R.id.anchorpoint);
        aspetta(() -> f.getMap().getMarkers().size() == 2);
        f.getMap().getOnInfoWindowClickListener().onInfoWindowClick(f.getMap().getMarkers().get(0));
        assertEquals(SchedaLocation.class.getName(), prossima(mappa).getComponent().getClassName());
    }

    /** "Tutti", the first row of Dove dormire's submenu (category 0), lists that section's places only. */
    @Test
    public void tuttiDiDoveDormire() {
        Avvio.avviaApp();
        Activity intermedia = apri(SchermataIntermedia.class, new Intent().putExtra("position", Avvio.posizioneDi("ActivityMenuDormire")));
        ((ListView) intermedia.findViewById(R.id.opzioniprincipali)).performItemClick(null, 0, 0);
        assertEquals(4, lista(apri(ActivityMenuDormire.class, prossima(intermedia)), null).size());
        for (StrutturaDBClasse p : g.strutturefiltrate) assertEquals(3, p.IDCategoria);
    }

    /** A section screen that Android recreates in a new process shows the same list from its saved state. */
    @Test
    public void sezioneRicreataDalloStatoSalvato() throws Exception {
        new CreaMenuPrincipale(RuntimeEnvironment.getApplication());
        ServiziGlobal s = ServiziGlobal.getInstance();
        s.categorieservizi = di(0, 61);
        s.menuservizi = di(R.menu.ristoranti, R.menu.ristoranti);
        s.frammentiservizi = di(new StruttureShoppingFragment(), new StruttureShoppingFragment());
        s.posizione = 1;
        ActivityController<ActivityMenuShopping> c = Robolectric.buildActivity(ActivityMenuShopping.class).setup();
        List<String> prima = lista(c.get(), null);
        Bundle stato = new Bundle();
        c.saveInstanceState(stato).pause().stop().destroy();
        azzeraGlobals();
        assertEquals(prima, lista(Robolectric.buildActivity(ActivityMenuShopping.class).setup(stato).get(), null));
    }
}
