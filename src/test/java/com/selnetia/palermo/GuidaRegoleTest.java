/*
 * Checks edge cases of the guide screens: an itinerary with no stops, lists opened with no known
 * position, and a section reopened after its data were cleared.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the guide jobs rest on: an empty itinerary, no known position, a section opened twice. */
@RunWith(RobolectricTestRunner.class)
public class GuidaRegoleTest extends GuidaBase {

    @Test
    public void itinerarioSenzaTappeMostraSoloLIntestazione() {
        // Itinerary 3 has no stops on the server.
        ListView lista = itinerario("3");
        // The one remaining row is the header.
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(0, g.strutturefiltrate.size());
    }

    @Test
    public void senzaPosizioneLeListeRestanoNellOrdineDeiDati() {
        // With no position, no distances can be computed and rows keep the server's order. Cannolo
        // siciliano then comes first instead of Sfincione.
        g.miaLatitudine = null;
        g.miaLongitudine = null;
        ListView cibo = lista(frammento(sezione("eccellenze")).getView(), R.id.lista);
        assertEquals("Cannolo siciliano", testo(cibo.getAdapter().getView(0, null, cibo), R.id.nome));
        ListView arte = lista(frammento(sezione("artigianato")).getView(), R.id.lista);
        assertEquals(3, arte.getAdapter().getCount());
        assertEquals("Carretto siciliano", testo(arte.getAdapter().getView(0, null, arte), R.id.nome));
    }

    /** CreaMenuTerritorio keeps one fragment per entry: opening the entry again reuses it. */
    @Test
    public void sezioneRiapertaRicaricaLElenco() {
        menuTerritorio();
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.posizione = t.NomeAttivita.indexOf("artigianato");
        ActivityController<ActivityMenuTerritorio> prima = Robolectric.buildActivity(ActivityMenuTerritorio.class).setup();
        lista(frammento(prima.get()).getView(), R.id.lista);
        prima.pause().stop().destroy();
        // Clearing artigianati makes the reused fragment load again; a count of 3 shows it did.
        g.artigianati = null;
        ActionBarActivity dopo = Robolectric.buildActivity(ActivityMenuTerritorio.class).setup().get();
        ListView lista = lista(frammento(dopo).getView(), R.id.lista);
        assertEquals(3, lista.getAdapter().getCount());
    }
}
