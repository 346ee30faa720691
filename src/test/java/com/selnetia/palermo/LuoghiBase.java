package com.selnetia.palermo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.ComuniDBClasse;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Server;

/** What the places tests share: the state the start-up leaves (position, towns) and ways to read a list. */
abstract class LuoghiBase extends ConServer {

    Globals g;

    /** The device in Via Roma, Palermo, and the towns as DownloadComuniDBAsyncTask leaves them. */
    @Before
    public void stato() {
        g = Globals.getInstance();
        g.miaLatitudine = "38.1157";
        g.miaLongitudine = "13.3615";
        g.comuniOnline = new ArrayList<>();
        for (JSONObject c : Server.items(server.list("avvio", "comuni"))) {
            ComuniDBClasse t = new ComuniDBClasse();
            t.IDComune = c.optInt("IDComune");
            t.Comune = c.optString("Comune");
            g.comuniOnline.add(t);
        }
    }

    static <T> ArrayList<T> di(T... valori) {
        return new ArrayList<>(Arrays.asList(valori));
    }

    static <T extends Activity> T apri(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The names in the list of the activity, once a download other than prima has filled it. */
    List<String> lista(Activity a, final ArrayList<StrutturaDBClasse> prima) {
        for (int volte = 1; ; volte++) {
            try { // up to a minute: a busy machine can be slow to start the first download
                aspetta(() -> g.strutturefiltrate != null && g.strutturefiltrate != prima);
                break;
            } catch (AssertionError e) {
                if (volte == 4) throw e;
            }
        }
        ListView l = (ListView) a.findViewById(R.id.lista);
        List<String> nomi = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
            if (l.getItemAtPosition(i) instanceof StrutturaDBClasse)
                nomi.add(((StrutturaDBClasse) l.getItemAtPosition(i)).Nome);
        return nomi;
    }

    /** Taps row i of the list of a, as the user does. */
    static void tocca(Activity a, int i) {
        ListView l = (ListView) a.findViewById(R.id.lista);
        l.performItemClick(l.getChildAt(i), i, i);
    }

    /** The next activity a started, once one is started. */
    static Intent prossima(final Activity a) {
        aspetta(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The Dormire entry of that subcategory (31 "Alberghi") as CreaMenuDormire and MyListFragment leave it. */
    static ActivityMenuDormire dormire(int sottocategoria) {
        DormireGlobal d = DormireGlobal.getInstance();
        d.categoriedormire = di(0, sottocategoria);
        d.menudormire = di(R.menu.ricettive, R.menu.ricettive);
        d.posizione = 1;
        return apri(ActivityMenuDormire.class, null);
    }

    static ActivityMenuDormire alberghi() {
        return dormire(31);
    }

    /** The card a tap on row i of the list of a opens, started as Android would. */
    SchedaLocation scheda(Activity a, int i) {
        lista(a, null);
        tocca(a, i);
        Intent intent = prossima(a);
        try {
            return (SchedaLocation) apri(Class.forName(intent.getComponent().getClassName()).asSubclass(SchedaLocation.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The section of that class in the card, once created. */
    static <T extends android.support.v4.app.Fragment> T sezione(SchedaLocation s, Class<T> c) {
        aspetta(() -> trova(s, c) != null && trova(s, c).getView() != null);
        return trova(s, c);
    }

    private static <T> T trova(SchedaLocation s, Class<T> c) {
        for (android.support.v4.app.Fragment f : s.getSupportFragmentManager().getFragments())
            if (c.isInstance(f)) return c.cast(f);
        return null;
    }
}
