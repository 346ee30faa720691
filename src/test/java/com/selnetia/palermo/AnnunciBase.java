package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.selnetia.palermo.ModelClasses.ComuniDBClasse;
import com.selnetia.palermo.interfaces.iAnnuncio;
import com.selnetia.palermo.interfaces.iFrammentoAnnuncio;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the ads tests share: the state earlier jobs leave in Globals, and ways to wait on the ads tasks. */
abstract class AnnunciBase extends ConServer {

    static final String APP = "http://localhost/admin/dist/app/";

    Globals g;

    @Before
    public void globali() {
        g = Globals.getInstance();
    }

    /** Position (Monreale) and towns, as the start-up leaves them. */
    void statoIniziale() {
        Globals g = Globals.getInstance();
        g.miaLatitudine = "38.0817";
        g.miaLongitudine = "13.2925";
        g.comuniOnline = new ArrayList<>();
        String[] nomi = {"Palermo", "Monreale", "Bagheria"};
        for (int i = 0; i < nomi.length; i++) {
            ComuniDBClasse c = new ComuniDBClasse();
            c.IDComune = i + 1;
            c.Comune = nomi[i];
            g.comuniOnline.add(c);
        }
    }

    /** The ids of the ads DownloadAnnunci reads from url, in order. */
    List<Integer> scarica(String url) {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] fatto = {false};
        new DownloadAnnunci(new iFrammentoAnnuncio() {
            @Override
            public void impostaAdapter() {
                fatto[0] = true;
            }

            @Override
            public Context getContext() {
                return a;
            }
        }, url).execute();
        aspetta(() -> fatto[0]);
        return ids(Globals.getInstance().annunciFiltrati);
    }

    static List<Integer> ids(List<iAnnuncio> annunci) {
        List<Integer> out = new ArrayList<>();
        for (iAnnuncio a : annunci) {
            out.add(a.getAnnuncio().idAnnuncio);
        }
        return out;
    }

    /** Waits for the list a fragment asked for (the previous one replaced) and gives its ListView. */
    ListView attendiLista(Activity activity, ArrayList<iAnnuncio> prima) {
        aspetta(() -> Globals.getInstance().annunciFiltrati != null && Globals.getInstance().annunciFiltrati != prima);
        ListView lista = (ListView) activity.findViewById(R.id.list);
        assertNotNull(lista);
        return lista;
    }

    /** A pick in a spinner of the open filter dialog, as the user makes it. */
    static void scegli(Dialog dialogo, int id, int posizione) {
        Spinner s = (Spinner) dialogo.findViewById(id);
        s.setSelection(posizione);
        if (s.getOnItemSelectedListener() != null) {
            s.getOnItemSelectedListener().onItemSelected(s, null, posizione, 0);
        }
    }

    /**
     * The vehicle filter dialog when the network goes down after a type was picked: picking a brand
     * (its models) and a type again (its brands and categories) show the network error and keep
     * the brands on screen; applying the filters shows it and empties the list, and the filter
     * item then shows it too.
     */
    static void veicoliSenzaRete(Activity activity, Dialog dialogo) {
        scegli(dialogo, R.id.tipo_contratto, 1);
        aspetta(() -> Globals.getInstance().marcheVeicoli != null);
        Spinner marca = (Spinner) dialogo.findViewById(R.id.tipo_immobile);
        int marche = marca.getAdapter().getCount();
        fermaServer();
        scegli(dialogo, R.id.tipo_immobile, 1);
        aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        scegli(dialogo, R.id.tipo_contratto, 1);
        aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
        assertEquals(marche, marca.getAdapter().getCount());
        ShadowToast.reset();
        clic(dialogo.findViewById(R.id.applicafiltri));
        aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.filtriannuncio);
        assertEquals(activity.getString(R.string.errorerete), ShadowToast.getTextOfLatestToast());
    }

    static Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    static Intent prossima(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    JSONArray dati(String chiave) {
        return server.list("annunci", chiave);
    }

    static void clic(View v) {
        v.performClick();
    }
}
