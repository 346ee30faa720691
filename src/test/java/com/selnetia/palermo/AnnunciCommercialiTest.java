/*
 * Opens business-ad categories as the offers menu does: ServiceIniziale downloads the menu into
 * Globals, the row of the wanted ad category gives the "posizione" extra, and ActivityMenuOfferte
 * shows the AnnunciFragment at that position. The tests then wait for the ads list and check its
 * order against the server's data, open an ad, apply filters through the dialog, and run the
 * shared no-network vehicle case from AnnunciBase.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Business ads: a category opened from the offers menu, its filter dialog, and the server's filter and sort rules. */
@RunWith(RobolectricTestRunner.class)
public class AnnunciCommercialiTest extends AnnunciBase {

    /** The offers menu (MenuOfferte.php) maps an ads row of category cat to AnnunciFragment, opened with "posizione". */
    private ActivityMenuOfferte apri(int cat) {
        statoIniziale();
        // The menu is downloaded by calling the service method directly, and the service is
        // destroyed once the menu is in Globals.
        IntentServiceController<ServiceIniziale> servizio = Robolectric.buildIntentService(ServiceIniziale.class).create();
        servizio.get().scaricaMenuOfferte();
        servizio.destroy();
        // If several rows match, the last one wins; -1 means none, which the next assertion
        // reports.
        int posizione = -1;
        for (int i = 0; i < g.menuOfferte.size(); i++) {
            if (g.menuOfferte.get(i).isAnnuncio != 0 && g.menuOfferte.get(i).idsottocategoria == cat) posizione = i;
        }
        assertTrue("no ads row of category " + cat + " in MenuOfferte.php", posizione >= 0);
        // Fragments are kept at the same positions as the menu rows, so the index found above
        // selects this category's fragment.
        assertTrue(OfferteGlobal.getInstance().frammentiofferte.get(posizione) instanceof AnnunciFragment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMenuOfferte.class).putExtra("posizione", posizione);
        return Robolectric.buildActivity(ActivityMenuOfferte.class, intent).setup().get();
    }

    @Test
    public void categoriaCommercialeElencaPerDistanzaEApreLaScheda() {
        ActivityMenuOfferte activity = apri(2);
        ListView lista = attendiLista(activity, null);
        assertEquals(2, g.categoriaAnnuncio);
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.offertecategoria)); // AnnunciFragment makes its own menu
        // from Monreale: Monreale, Palermo, Mondello; no private ads
        assertEquals(Arrays.asList(6, 4, 5), ids(g.annunciFiltrati));
        // Tapping the first row must set the chosen ad and start SchedaAnnuncio.
        shadowOf(lista).performItemClick(0);
        assertEquals(6, g.annuncioscelto.getAnnuncio().idAnnuncio);
        assertEquals(SchedaAnnuncio.class.getName(), prossima(activity).getComponent().getClassName());
    }

    @Test
    public void filtroImmobiliAffittoConCameraEPrezzoCrescente() {
        ActivityMenuOfferte activity = apri(2);
        attendiLista(activity, null);
        shadowOf(activity).clickMenuItem(R.id.filtriannuncio);
        Dialog dialogo = ultimoDialogo();
        scegli(dialogo, R.id.tipo_contratto, 1); // In affitto
        scegli(dialogo, R.id.letti, 1); // min 1
        RadioGroup ordina = (RadioGroup) dialogo.findViewById(R.id.radio_ordina);
        ordina.check(ordina.getChildAt(1).getId()); // prezzo crescente
        // Filtering replaces the list object, so a change of reference tells that the new result
        // has arrived.
        Object prima = g.annunciFiltrati;
        clic(dialogo.findViewById(R.id.applicafiltri));
        aspetta(() -> g.annunciFiltrati != prima);
        // Rent with at least one bed drops ad 4, and ascending price puts 6 before 5.
        assertEquals(Arrays.asList(6, 5), ids(g.annunciFiltrati));
        assertTrue(!dialogo.isShowing());
    }

    @Test
    public void filtroVeicoliSenzaReteMostraLErrore() {
        // Category 1 gives the dialog whose spinners veicoliSenzaRete drives.
        ActivityMenuOfferte activity = apri(1);
        attendiLista(activity, null);
        shadowOf(activity).clickMenuItem(R.id.filtriannuncio);
        veicoliSenzaRete(activity, ultimoDialogo());
    }
}
