/*
 * Checks the private-ads section end to end in Robolectric. The start-up service fills the
 * AnnunciPrivatiGlobal singleton, a menu row is chosen by setting its posizione, and
 * ActivityMenuAnnunciPrivati is then built to list, filter and open ads. menu() must run before
 * apri() builds the activity, because the activity reads that singleton while it is set up. Each
 * test reads the result from the inherited g.annunciFiltrati once the list or a filter has loaded.
 * Filter tests wait for that list reference to change, because applying a filter assigns a new
 * list and does not do so at once.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

/** Private ads: the sub-menu built at start, a category's list, its filters and an empty result. */
@RunWith(RobolectricTestRunner.class)
public class AnnunciPrivatiTest extends AnnunciBase {

    /** The start-up service downloads the private-ads menu and builds AnnunciPrivatiGlobal. */
    private AnnunciPrivatiGlobal menu() {
        AnnunciPrivatiGlobal a = AnnunciPrivatiGlobal.getInstance();
        // Clearing categorieannunci first makes the wait below mean something: a value left by an
        // earlier test would end the wait before the service has built the menu again.
        a.categorieannunci = null;
        // The service is built directly with no flags and start id 1, so its start command runs
        // here instead of only being recorded.
        ServiceController<ServiceIniziale> servizio = Robolectric.buildService(ServiceIniziale.class, new Intent()).create().startCommand(0, 1);
        aspetta(() -> a.categorieannunci != null);
        // The menu stays in the singleton after the service is destroyed, which is why it can be
        // returned and used afterwards.
        servizio.destroy();
        return a;
    }

    /** Opens the menu row of the given title as MyListFragment does. */
    private ActivityMenuAnnunciPrivati apri(String titolo) {
        statoIniziale();
        AnnunciPrivatiGlobal a = menu();
        // Rows are matched by description text. If two rows share a title the last one wins, and
        // if none match, posizione keeps whatever it held before.
        for (int i = 0; i < a.listaopzioniannunci.size(); i++) {
            if (a.listaopzioniannunci.get(i).descrizione.equals(titolo)) a.posizione = i;
        }
        // setup() runs the activity through create, start and resume, so posizione must already be
        // set when this line runs.
        return Robolectric.buildActivity(ActivityMenuAnnunciPrivati.class).setup().get();
    }

    @Test
    public void menuAnnunciPrivatiCostruitoAllAvvio() {
        AnnunciPrivatiGlobal a = menu();
        // Five categories in this order with 3 absent, matching the five fragments checked below.
        assertEquals(Arrays.asList(1, 2, 4, 5, 6), a.categorieannunci);
        assertEquals("Immobili", a.listaopzioniannunci.get(1).descrizione);
        assertEquals(5, a.frammentiannunci.size());
        assertTrue(a.frammentiannunci.get(0) instanceof AnnunciPrivatiFragment);
    }

    @Test
    public void categoriaElencaGliAnnunciPrivatiPiuViciniEApreLaScheda() {
        ActivityMenuAnnunciPrivati activity = apri("Immobili");
        ListView lista = attendiLista(activity, null);
        // Row 1 of the menu is "Immobili" and entry 1 of categorieannunci is 2, so opening that
        // row sets the current category to 2.
        assertEquals(2, g.categoriaAnnuncio);
        // Monreale first (12), then Bagheria (11); business real estate is not listed
        assertEquals(Arrays.asList(12, 11), ids(g.annunciFiltrati));
        assertEquals(2, lista.getAdapter().getCount());
        // Position 1 is the second row, Bagheria with id 11, so the chosen ad must be 11 and the
        // private-ad card is started.
        shadowOf(lista).performItemClick(1);
        assertEquals(11, g.annuncioscelto.getAnnuncio().idAnnuncio);
        assertEquals(SchedaAnnuncioPrivato.class.getName(), prossima(activity).getComponent().getClassName());
    }

    @Test
    public void filtroVeicoliScegliTipoMarcaECarburante() {
        ActivityMenuAnnunciPrivati activity = apri("Motori");
        attendiLista(activity, null);
        assertEquals(Arrays.asList(9, 10), ids(g.annunciFiltrati));
        shadowOf(activity).clickMenuItem(R.id.filtriannuncio);
        Dialog dialogo = ultimoDialogo();
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.contenitore_carburante).getVisibility());
        // This spinner's position decides which brand list is loaded next.
        scegli(dialogo, R.id.tipo_contratto, 1); // Auto: brands and categories of cars
        // The filter dialog reuses the real-estate spinner ids: tipo_immobile holds the brand and
        // letti the model.
        Spinner marca = (Spinner) dialogo.findViewById(R.id.tipo_immobile);
        aspetta(() -> g.marcheVeicoli != null);
        // only brands found in private ads
        assertEquals(2, marca.getAdapter().getCount());
        assertEquals("Fiat", marca.getAdapter().getItem(1));
        scegli(dialogo, R.id.tipo_immobile, 1);
        aspetta(() -> g.modelliVeicoli != null);
        assertEquals("500", ((Spinner) dialogo.findViewById(R.id.letti)).getAdapter().getItem(1));
        scegli(dialogo, R.id.carburante, 3); // GPL
        // The current list is kept by reference, so the wait ends only once applying the filter
        // assigns a new list.
        Object prima = g.annunciFiltrati;
        clic(dialogo.findViewById(R.id.applicafiltri));
        aspetta(() -> g.annunciFiltrati != prima);
        // Of ads 9 and 10, only 10 passes the fuel chosen at position 3.
        assertEquals(Arrays.asList(10), ids(g.annunciFiltrati));
    }

    @Test
    public void filtroVeicoliSenzaReteMostraLErrore() {
        ActivityMenuAnnunciPrivati activity = apri("Motori");
        attendiLista(activity, null);
        shadowOf(activity).clickMenuItem(R.id.filtriannuncio);
        // The dialog must come from the filter menu item clicked just above.
        veicoliSenzaRete(activity, ultimoDialogo());
    }

    @Test
    public void elencoVuotoMostraNessunElementoEChiude() {
        ActivityMenuAnnunciPrivati activity = apri("Motori");
        attendiLista(activity, null);
        shadowOf(activity).clickMenuItem(R.id.filtriannuncio);
        Dialog dialogo = ultimoDialogo();
        scegli(dialogo, R.id.carburante, 2); // Diesel: no private vehicle
        Object prima = g.annunciFiltrati;
        clic(dialogo.findViewById(R.id.applicafiltri));
        aspetta(() -> g.annunciFiltrati != prima);
        // An empty result opens an alert. Its negative button finishes the activity, which the
        // wait below observes through isFinishing.
        assertTrue(g.annunciFiltrati.isEmpty());
        AlertDialog nessuno = (AlertDialog) ultimoDialogo();
        assertTrue(nessuno.isShowing());
        nessuno.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        aspetta(activity::isFinishing);
    }
}
