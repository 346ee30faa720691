package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the places jobs rest on: order, paging, filters, which card, empty and failed answers. */
@RunWith(RobolectricTestRunner.class)
public class LuoghiRegoleTest extends LuoghiBase {

    static final String LISTA = "http://localhost/admin/dist/app/StruttureNuovo.php?";

    static List<String> nomi(String query) throws Exception {
        JSONArray a = LeggiJSON.getJSONObject(LISTA + query).getJSONArray("struttura");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).getString("Nome"));
        return out;
    }

    /** Nearest first from the position sent, the window limit1/limit2 of that order, and its row count. */
    @Test
    public void distanzaEPagine() throws Exception {
        String cefalu = "latitudine=38.0389&longitudine=14.0225&cat=3";
        assertEquals(Arrays.asList("Hotel Riva del Sole", "Grand Hotel Conca d'Oro", "Agriturismo Case Vecchie", "B&amp;B La Cattedrale"),
                nomi(cefalu + "&limit1=0&limit2=100"));
        JSONObject pagina = LeggiJSON.getJSONObject(LISTA + cefalu + "&limit1=1&limit2=2");
        assertEquals(2, pagina.getInt("numerostrutture"));
        assertEquals(Arrays.asList("Grand Hotel Conca d'Oro", "Agriturismo Case Vecchie"), nomi(cefalu + "&limit1=1&limit2=2"));
        assertTrue(pagina.getJSONArray("struttura").getJSONObject(0).getDouble("Distanza") < pagina.getJSONArray("struttura").getJSONObject(1).getDouble("Distanza"));
    }

    /** Town and subcategory narrow a category; a section's macro-category groups its subcategories. */
    @Test
    public void filtriComuneSottocategoriaMacro() throws Exception {
        String q = "latitudine=38.1157&longitudine=13.3615&limit1=0&limit2=100";
        assertEquals(Arrays.asList("Duomo di Monreale"), nomi(q + "&cat=1&idcomune=2"));
        assertEquals(Arrays.asList("Museo Archeologico Salinas"), nomi(q + "&cat=1&sottocat=102"));
        assertEquals(Arrays.asList("Palestra Olimpia"), nomi(q + "&macro=4"));
    }

    /** One image counts as none: the card opens without the gallery section. */
    @Test
    public void schedaSenzaImmagini() {
        SchedaLocation s = scheda(dormire(32), 0);
        assertEquals(SchedaLocationNoImmagini.class, s.getClass());
        sezione(s, SchedaLocationA.class);
        assertEquals(3, ((ViewPager) s.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** An empty answer shows the "nothing found" dialog, which cannot be cancelled and closes the list. */
    @Test
    public void elencoVuoto() {
        ActivityMenuDormire a = dormire(999);
        assertTrue(lista(a, null).isEmpty());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(org.robolectric.Shadows.shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        aspetta(a::isFinishing);
    }

    /** A card asked for an id the server doesn't know tells of the failure and closes. */
    @Test
    public void schedaPerIdSconosciuto() {
        SchedaLocationPersonalizzata s = apri(SchedaLocationPersonalizzata.class, new Intent().putExtra("idlocation", 0));
        aspetta(s::isFinishing);
        assertEquals("Problema di connessione, riprovare più tardi", ShadowToast.getTextOfLatestToast());
    }
}
