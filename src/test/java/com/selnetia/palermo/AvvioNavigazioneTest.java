/*
 * Checks what the main screen leads to once the app has started through Avvio.avviaApp(): banners,
 * search, the main and options menus, the intermediate and NuovoMain hosts, saved state,
 * maintenance and the reset on leaving. Each test drives a click or builds an activity with the
 * extras the app would pass. prossima() then idles the main looper and takes the next activity the
 * application recorded, and nome() reduces its class to a bare name for comparison. Menu positions
 * come from Avvio.posizioneDi, so the tests do not depend on the menu's order. Globals and the
 * section singletons carry state between steps, and azzeraGlobals() clears them to prove that
 * state is rebuilt from a Bundle.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.AmiciClasse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The main screen's banners, search, menu and options, the hosts below it, saved state, maintenance and leaving. */
@RunWith(RobolectricTestRunner.class)
public class AvvioNavigazioneTest extends ConServer {

    /**
     * Started activities are read from the application's shadow, so starts made by any activity in
     * the test land in one queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent prossima() {
        // Idling first runs posted work, so a start made from a callback is recorded before it is
        // read. Returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String nome(Intent i) {
        // For a class in the app package the short name is ".SchedaEvento"; removing every dot
        // leaves "SchedaEvento".
        return i.getComponent().getShortClassName().replace(".", "");
    }

    @Test
    public void ilBannerApreLaSchedaConIlSuoId() {
        ViewPager pager = (ViewPager) Avvio.avviaApp().get().findViewById(R.id.view_pager);
        Intent evento = null;
        // Every banner is clicked and each resulting intent is consumed, keeping only the event
        // card. If no banner opens it, evento stays null and the assertion throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent aperta = prossima();
            if (nome(aperta).equals("SchedaEvento")) evento = aperta;
        }
        assertEquals(1, evento.getIntExtra("idevento", 0));
    }

    @Test
    public void laRicercaUsaIlComuneSceltoEIlNome() {
        SchermataPrincipale s = Avvio.avviaApp().get();
        s.findViewById(R.id.riquadrobottonecerca).performClick();
        AutoCompleteTextView comune = (AutoCompleteTextView) s.findViewById(R.id.comune);
        // A fresh ListView stands in for the dropdown as the AdapterView handed to the listener.
        ListView scelta = new ListView(s);
        scelta.setAdapter(comune.getAdapter());
        int monreale = 0;
        while (!"Monreale".equals(comune.getAdapter().getItem(monreale))) monreale++;
        // Calling the listener directly mimics picking the suggestion; the chosen town then reads
        // as 2 in Globals.comune.
        comune.getOnItemClickListener().onItemClick(scelta, null, monreale, 0);
        comune.setText("Monreale");
        ((EditText) s.findViewById(R.id.nome)).setText("Duomo");
        s.findViewById(R.id.bottonericerca).performClick();
        assertEquals("ActivityRicerca", nome(prossima()));
        assertEquals(2, Globals.getInstance().comune);
        assertEquals("Duomo", Globals.getInstance().queryRicerca);
    }

    @Test
    public void laRicercaSenzaCampiChiedeDiCompilarne() {
        SchermataPrincipale s = Avvio.avviaApp().get();
        s.findViewById(R.id.bottonericerca).performClick();
        assertEquals("Compilare almeno un campo", ShadowToast.getTextOfLatestToast());
        // An empty search starts nothing, so prossima() returns null.
        assertNull(prossima());
    }

    @Test
    public void leVociDelMenuPrincipaleApronoLaLoroSchermata() {
        ListView lista = (ListView) Avvio.avviaApp().get().findViewById(R.id.list);
        int mangiare = Avvio.posizioneDi("ActivityMenuMangiare");
        // With a null view, performItemClick still calls the list's item click listener with that
        // position.
        lista.performItemClick(null, mangiare, 0);
        Intent intermedia = prossima();
        assertEquals("SchermataIntermedia", nome(intermedia));
        // The intermediate screen receives the position under "position", while the News entry
        // below uses "posizione".
        assertEquals(mangiare, intermedia.getIntExtra("position", -1));
        int news = Avvio.posizioneDi("News");
        lista.performItemClick(null, news, 0);
        assertEquals(news, prossima().getIntExtra("posizione", -1));
        lista.performItemClick(null, Avvio.posizioneDi("Traduttore"), 0);
        assertEquals("Traduttore", nome(prossima()));
    }

    @Test
    public void ilMenuDelleOpzioniApreImpostazioniEMostraIMessaggi() {
        SchermataPrincipale s = Avvio.avviaApp().get();
        // With the login flag and one friend present, the options menu shows the send-message
        // item.
        s.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE).edit().putBoolean("loginfb", true).commit();
        Globals.getInstance().amicizie = new ArrayList<>();
        Globals.getInstance().amicizie.add(new AmiciClasse());
        MenuBuilder menu = new MenuBuilder(s);
        // The menu is created by hand on a fresh MenuBuilder so its items can be inspected
        // directly.
        s.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.inviamessaggio).isVisible());
        s.onOptionsItemSelected(menu.findItem(R.id.opzioniimpostazioni));
        assertEquals("Impostazioni", nome(prossima()));
    }

    @Test
    public void ilMenuIntermedioApreLaSezioneConLaSuaCategoria() {
        Avvio.avviaApp();
        Intent i = new Intent(app, SchermataIntermedia.class).putExtra("position", Avvio.posizioneDi("ActivityMenuMangiare"));
        SchermataIntermedia s = Robolectric.buildActivity(SchermataIntermedia.class, i).setup().get();
        ListView voci = (ListView) s.findViewById(R.id.opzioniprincipali);
        // The eating section lists four entries; position 1 opens it with category 91.
        assertEquals(4, voci.getAdapter().getCount());
        voci.performItemClick(null, 1, 0);
        Intent sezione = prossima();
        assertEquals("ActivityMenuMangiare", nome(sezione));
        // The section is built from the intent the intermediate screen started, so the category
        // arrives as it would on a device.
        ActivityMenuMangiare m = Robolectric.buildActivity(ActivityMenuMangiare.class, sezione).setup().get();
        assertEquals(91, MangiareGlobal.getInstance().cat);
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("TAGGO") instanceof StruttureMangiareFragment);
        // an entry with no submenu goes on to NuovoMain at its own position
        int info = Avvio.posizioneDi("NuovoMain");
        // For an entry with no submenu, the intermediate screen starts NuovoMain during setup,
        // which prossima() then returns.
        Robolectric.buildActivity(SchermataIntermedia.class, new Intent(app, SchermataIntermedia.class).putExtra("position", info)).setup();
        assertEquals(info, prossima().getIntExtra("posizione", -1));
    }

    @Test
    public void nuovoMainMostraLaCategoriaOInoltraLeVociActivity() {
        Avvio.avviaApp();
        int info = Avvio.posizioneDi("NuovoMain");
        NuovoMain m = Robolectric.buildActivity(NuovoMain.class, new Intent(app, NuovoMain.class).putExtra("posizione", info)).setup().get();
        // The info entry sets Globals.cat to 8 and attaches the structures list under the tag
        // TAGGO.
        assertEquals(8, Globals.getInstance().cat);
        android.support.v4.app.Fragment f = m.getSupportFragmentManager().findFragmentByTag("TAGGO");
        assertTrue(f instanceof StruttureFragment && f.isAdded());
        int shopping = Avvio.posizioneDi("ActivityMenuShopping");
        NuovoMain inoltro = Robolectric.buildActivity(NuovoMain.class, new Intent(app, NuovoMain.class).putExtra("posizione", shopping)).setup().get();
        // An entry meant for another activity is forwarded with its position under "position", and
        // NuovoMain finishes.
        assertEquals(shopping, prossima().getIntExtra("position", -1));
        assertTrue(inoltro.isFinishing());
    }

    @Test
    public void nuovoMainEventiMostraGliEventi() {
        Avvio.avviaApp();
        Intent i = new Intent(app, NuovoMainEventi.class).putExtra("posizione", Avvio.posizioneDi("ActivityMenuEventi"));
        NuovoMainEventi m = Robolectric.buildActivity(NuovoMainEventi.class, i).setup().get();
        android.support.v4.app.Fragment f = m.getSupportFragmentManager().findFragmentByTag("TAGGO");
        assertTrue(f instanceof EventiFragment && f.isAdded());
    }

    @Test
    public void loStatoSalvatoRicreaIFrammentiDelMenu() throws Exception {
        ActivityController<SchermataPrincipale> c = Avvio.avviaApp();
        Bundle stato = new Bundle();
        // pause() comes before saving, as on a device; after that the bundle is the only source
        // for the new screen.
        c.pause().saveInstanceState(stato);
        // Clearing the singletons proves the fragments are rebuilt from the bundle and not taken
        // from memory.
        azzeraGlobals();
        Robolectric.buildActivity(SchermataPrincipale.class).setup(stato);
        Globals g = Globals.getInstance();
        // There is one fragment per main-menu entry, and the private-ads entry maps to
        // AnnunciPrivatiFragment.
        assertEquals(g.Attivita.size(), g.frammenti.size());
        assertTrue(g.frammenti.get(g.Attivita.indexOf("ActivityMenuAnnunciPrivati")) instanceof AnnunciPrivatiFragment);
    }

    /** The professionals and private ads submenus, and the health section's names, come back from the saved state. */
    @Test
    public void iSottomenuRicreatiDalloStatoSalvato() throws Exception {
        Avvio.avviaApp();
        // Captured before any reset. assertEquals at the end compares contents, so the rebuilt
        // health names must match.
        ArrayList<String> salute = SaluteGlobal.getInstance().NomeActivity;
        for (String sezione : new String[] {"ActivityMenuProfessionisti", "ActivityMenuAnnunciPrivati"}) {
            Intent i = new Intent(app, SchermataIntermedia.class).putExtra("position", Avvio.posizioneDi(sezione));
            ActivityController<SchermataIntermedia> c = Robolectric.buildActivity(SchermataIntermedia.class, i).setup();
            int voci = ((ListView) c.get().findViewById(R.id.opzioniprincipali)).getAdapter().getCount();
            Bundle stato = new Bundle();
            // Each screen is saved, then restored into a new screen with the same intent after the
            // singletons are cleared.
            c.saveInstanceState(stato);
            azzeraGlobals();
            SchermataIntermedia s = Robolectric.buildActivity(SchermataIntermedia.class, i).setup(stato).get();
            assertEquals(voci, ((ListView) s.findViewById(R.id.opzioniprincipali)).getAdapter().getCount());
        }
        assertEquals(salute, SaluteGlobal.getInstance().NomeActivity);
    }

    @Test
    public void laManutenzioneMostraLImmagine() {
        Avvio.avviaApp();
        Manutenzione m = Robolectric.buildActivity(Manutenzione.class).setup().get();
        // isShown is true only if the view and every parent are visible and attached.
        assertTrue(m.findViewById(R.id.manutenzione).isShown());
    }

    @Test
    public void chiudereNuovoMainAzzeraIFiltri() {
        Avvio.avviaApp();
        NuovoMain m = Robolectric.buildActivity(NuovoMain.class, new Intent(app, NuovoMain.class).putExtra("posizione", Avvio.posizioneDi("News"))).setup().get();
        // Non-zero filters are set just before finish, so the asserts can see finishing reset them
        // to 0.
        Globals.getInstance().comune = 2;
        Globals.getInstance().catEventi = 3;
        m.finish();
        assertEquals(0, Globals.getInstance().comune);
        assertEquals(0, Globals.getInstance().catEventi);
    }
}
