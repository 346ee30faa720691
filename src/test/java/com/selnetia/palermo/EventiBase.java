package com.selnetia.palermo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnetia.palermo.ModelClasses.ComuniDBClasse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the events, offers and news tests share: the state the start-up leaves, and the hosts. */
abstract class EventiBase extends ConServer {

    Globals g;

    @Before
    public void statoIniziale() throws Exception {
        // OfferteFragment keeps the OfferteGlobal instance in a static field: reset, don't replace.
        EventiGlobal.getInstance().cat = 0;
        OfferteGlobal.getInstance().cat = 0;
        g = Globals.getInstance();
        // Palermo, Teatro Massimo; the towns of ScaricaComuni.php
        g.miaLatitudine = "38.1157";
        g.miaLongitudine = "13.3615";
        g.comuniOnline = new ArrayList<>();
        String[] nomi = {"Palermo", "Monreale", "Bagheria", "Cefalù"};
        for (int i = 0; i < nomi.length; i++) {
            ComuniDBClasse c = new ComuniDBClasse();
            c.IDComune = i + 1;
            c.Comune = nomi[i];
            g.comuniOnline.add(c);
        }
    }

    /** The events section of macro-category macro, opened from its sub-menu row (MyListFragment). */
    ActivityMenuEventi apriEventi(int macro) {
        EventiGlobal e = EventiGlobal.getInstance();
        e.frammentieventi = new ArrayList<Fragment>(Arrays.asList(new EventiFragment()));
        e.categorieeventi = new ArrayList<>(Arrays.asList(macro));
        e.menueventi = new ArrayList<>(Arrays.asList(R.menu.eventi));
        e.posizione = 0;
        return Robolectric.buildActivity(ActivityMenuEventi.class).setup().get();
    }

    /** The offers section of category cat, opened from the offers menu (MenuOfferte.php). */
    ActivityMenuOfferte apriOfferte(int cat) {
        Robolectric.buildIntentService(ServiceIniziale.class).create().get().scaricaMenuOfferte();
        int posizione = -1;
        for (int i = 0; i < g.menuOfferte.size(); i++) {
            if (g.menuOfferte.get(i).isAnnuncio == 0 && g.menuOfferte.get(i).idsottocategoria == cat) posizione = i;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMenuOfferte.class).putExtra("posizione", posizione);
        return Robolectric.buildActivity(ActivityMenuOfferte.class, intent).setup().get();
    }

    /** Waits for the events download that follows prima (the list it replaced). */
    void attendiEventi(Object prima) {
        aspetta(() -> g.eventifiltrati != null && g.eventifiltrati != prima);
    }

    List<String> idEventi() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.eventifiltrati.size(); i++) out.add(g.eventifiltrati.get(i).IDevento);
        return out;
    }

    List<Integer> idOfferte() {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < g.offertefiltrate.size(); i++) out.add(g.offertefiltrate.get(i).IDOfferta);
        return out;
    }

    static Intent prossima(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as Android would. */
    static <T extends Activity> T apri(Class<T> classe, Intent intent) {
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    static List<JSONObject> righe(String area, String chiave) {
        JSONArray a = server.list(area, chiave);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }
}
