package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

    /** J5: the offers menu (MenuOfferte.php) maps an ads row of category cat to AnnunciFragment, opened with "posizione". */
    private ActivityMenuOfferte apri(int cat) {
        statoIniziale();
        IntentServiceController<ServiceIniziale> servizio = Robolectric.buildIntentService(ServiceIniziale.class).create();
        servizio.get().scaricaMenuOfferte();
        servizio.destroy();
        int posizione = -1;
        for (int i = 0; i < g.menuOfferte.size(); i++) {
            if (g.menuOfferte.get(i).isAnnuncio != 0 && g.menuOfferte.get(i).idsottocategoria == cat) posizione = i;
        }
        assertTrue("no ads row of category " + cat + " in MenuOfferte.php", posizione >= 0);
        assertTrue(OfferteGlobal.getInstance().frammentiofferte.get(posizione) instanceof AnnunciFragment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMenuOfferte.class).putExtra("posizione", posizione);
        return Robolectric.buildActivity(ActivityMenuOfferte.class, intent).setup().get();
    }

    @Test
    public void j5j6_categoriaCommercialeElencaPerDistanzaEApreLaScheda() {
        ActivityMenuOfferte activity = apri(2);
        ListView lista = attendiLista(activity, null);
        assertEquals(2, g.categoriaAnnuncio);
        // from Monreale: Monreale, Palermo, Mondello; no private ads
        assertEquals(Arrays.asList(6, 4, 5), ids(g.annunciFiltrati));
        shadowOf(lista).performItemClick(0);
        assertEquals(6, g.annuncioscelto.getAnnuncio().idAnnuncio);
        assertEquals(SchedaAnnuncio.class.getName(), prossima(activity).getComponent().getClassName());
    }

    @Test
    public void j7_filtroImmobiliAffittoConCameraEPrezzoCrescente() {
        ActivityMenuOfferte activity = apri(2);
        attendiLista(activity, null);
        shadowOf(activity).clickMenuItem(R.id.filtriannuncio);
        Dialog dialogo = ultimoDialogo();
        scegli(dialogo, R.id.tipo_contratto, 1); // In affitto
        scegli(dialogo, R.id.letti, 1); // min 1
        RadioGroup ordina = (RadioGroup) dialogo.findViewById(R.id.radio_ordina);
        ordina.check(ordina.getChildAt(1).getId()); // prezzo crescente
        Object prima = g.annunciFiltrati;
        clic(dialogo.findViewById(R.id.applicafiltri));
        aspetta(() -> g.annunciFiltrati != prima);
        assertEquals(Arrays.asList(6, 5), ids(g.annunciFiltrati));
        assertTrue(!dialogo.isShowing());
    }

    private static final String MOTORI = APP + "getAnnunci.php?lat=38.0817&lon=13.2925&cat=1&order=-1";
    private static final String IMMOBILI = APP + "getAnnunciImmobiliari.php?lat=38.0817&lon=13.2925&order=-1";

    @Test
    public void ogniFiltroVeicoliRestringeLElenco() {
        assertEquals(Arrays.asList(2, 1, 3), scarica(MOTORI));
        assertEquals(Arrays.asList(2, 1), scarica(MOTORI + "&tipo=1"));
        assertEquals(Arrays.asList(1), scarica(MOTORI + "&marca=1"));
        assertEquals(Arrays.asList(2), scarica(MOTORI + "&modello=3"));
        assertEquals(Arrays.asList(3), scarica(MOTORI + "&tipologia=3"));
        assertEquals(Arrays.asList(2), scarica(MOTORI + "&carb=2"));
        assertEquals(Arrays.asList(3), scarica(MOTORI + "&comune=3"));
        assertEquals(Arrays.asList(9, 10), scarica(APP + "getAnnunciPrivati.php?lat=38.0817&lon=13.2925&cat=1"));
    }

    @Test
    public void ogniFiltroImmobiliRestringeLElenco() {
        assertEquals(Arrays.asList(5, 6), sorted(scarica(IMMOBILI + "&contr=1")));
        assertEquals(Arrays.asList(4), scarica(IMMOBILI + "&contr=2"));
        assertEquals(Arrays.asList(5), scarica(IMMOBILI + "&tipoimm=2"));
        assertEquals(Arrays.asList(4, 5), sorted(scarica(IMMOBILI + "&letti=2")));
        assertEquals(Arrays.asList(5), scarica(IMMOBILI + "&letti=4")); // "> 3"
        assertEquals(Arrays.asList(5), scarica(IMMOBILI + "&bagni=2"));
        assertEquals(Arrays.asList(6), scarica(IMMOBILI + "&comune=2"));
    }

    @Test
    public void ogniOrdinamento() {
        String url = APP + "getAnnunciImmobiliari.php?lat=38.0817&lon=13.2925&order=";
        assertEquals(Arrays.asList(6, 4, 5), scarica(url + "-1"));
        assertEquals(Arrays.asList(6, 4, 5), scarica(url + "0")); // distanza
        assertEquals(Arrays.asList(6, 5, 4), scarica(url + "1")); // prezzo crescente
        assertEquals(Arrays.asList(4, 5, 6), scarica(url + "2")); // prezzo decrescente
        assertEquals(Arrays.asList(5, 4, 6), scarica(url + "3")); // più recenti
    }

    private static List<Integer> sorted(List<Integer> l) {
        l.sort(null);
        return l;
    }
}
