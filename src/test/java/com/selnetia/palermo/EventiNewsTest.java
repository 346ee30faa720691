package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News (J12) and the hourly Facebook events sync (J13). */
@RunWith(RobolectricTestRunner.class)
public class EventiNewsTest extends EventiBase {

    private static ListView lista(Activity a, int id) {
        ListView l = (ListView) a.findViewById(id);
        aspetta(() -> l.getAdapter() != null);
        return l;
    }

    @Test
    public void j12_zoneArticoliECategorieNews() {
        // the news entry of the main menu, hosted by NuovoMain
        RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putInt("principalenews", 1).commit();
        new CreaMenuPrincipale(RuntimeEnvironment.getApplication());
        g.posizione = g.Attivita.indexOf("News");
        NuovoMain host = EventiBase.apri(NuovoMain.class, new Intent().putExtra("posizione", g.posizione));
        ListView zone = lista(host, R.id.opzioniprincipali);
        assertEquals(2, zone.getAdapter().getCount());
        shadowOf(zone).performItemClick(0); // Palermo
        assertEquals(1, g.idzonanews);

        ElencoNews news = EventiBase.apri(ElencoNews.class, prossima(host));
        ListView articoli = lista(news, R.id.lista);
        assertEquals(3, articoli.getAdapter().getCount());
        shadowOf(articoli).performItemClick(0); // newest first
        assertEquals("http://localhost/news/articolo_1.html", prossima(news).getDataString());

        shadowOf(news).clickMenuItem(R.id.categorienews);
        Intent richiesta = prossima(news);
        ElencoCategorieNews categorie = EventiBase.apri(ElencoCategorieNews.class, richiesta);
        ListView voci = lista(categorie, R.id.opzioniprincipali);
        assertEquals(2, voci.getAdapter().getCount()); // Sport has no articles
        shadowOf(voci).performItemClick(1); // Cultura
        assertEquals(Activity.RESULT_OK, shadowOf(categorie).getResultCode());
        Object prima = articoli.getAdapter();
        shadowOf(news).receiveResult(richiesta, Activity.RESULT_OK, null);
        aspetta(() -> articoli.getAdapter() != prima);
        assertEquals(1, articoli.getAdapter().getCount());
    }

    @Test
    public void j13_senzaSessioneFacebookNonInviaNulla() {
        BackgroundFacebook servizio = Robolectric.buildIntentService(BackgroundFacebook.class).create().get();
        servizio.onHandleIntent(new Intent());
        assertEquals(0, righe("eventi", "eventifacebook").size());
    }
}
