package com.selnetia.palermo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.ItinerarioClasse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the guide tests share: the state the start-up leaves (position, territory flags) and ways to reach a list. */
abstract class GuidaBase extends ConServer {

    Globals g;

    /** The device near Bagheria, as AccessoPosizione leaves it. */
    @Before
    public void posizione() {
        g = Globals.getInstance();
        g.miaLatitudine = "38.08";
        g.miaLongitudine = "13.51";
    }

    /** The territory flags as ServiceIniziale stores them, then the menu CreaMenuTerritorio builds from them. */
    static void menuTerritorio() {
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putInt("territoriocomearrivare", 0).putInt("territoriodavedere", 0)
                .putInt("territorioitinerari", 3).putInt("territorioeccellenze", 3)
                .putInt("territorioartigianato", 3).putInt("territoriotrasporto", 0).commit();
        new CreaMenuTerritorio(RuntimeEnvironment.getApplication());
    }

    /** Opens the territory entry of that name as MyListFragment does, and waits for its list. */
    static ActionBarActivity sezione(String nome) {
        menuTerritorio();
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.posizione = t.NomeAttivita.indexOf(nome);
        return Robolectric.buildActivity(ActivityMenuTerritorio.class).setup().get();
    }

    /** Opens the itinerary of that id as ItinerariFragment leaves it, and waits for its stops. */
    ListView itinerario(String id) {
        ItinerarioClasse i = new ItinerarioClasse();
        i.iditinerario = id;
        i.titolo = "Itinerario " + id;
        i.descrizione = "Descrizione";
        g.ItinerarioScelto = i;
        Activity a = Robolectric.buildActivity(SchedaItinerario.class).setup().get();
        return lista(a.findViewById(android.R.id.content), R.id.list);
    }

    static Fragment frammento(ActionBarActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The ListView of that id under root, once the download has given it an adapter. */
    static ListView lista(View root, int id) {
        ListView l = (ListView) root.findViewById(id);
        assertNotNull(l);
        aspetta(() -> l.getAdapter() != null);
        return l;
    }

    static Intent prossima(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String testo(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
