/*
 * Tests the news section and the BackgroundFacebook service. The first test follows the news entry
 * of the main menu through NuovoMain's zone list, ElencoNews's articles and ElencoCategorieNews,
 * then back into ElencoNews, where the category result puts a new adapter on the article list. The
 * Facebook tests call onHandleIntent directly on a created service and compare the server's
 * eventifacebook rows before and after. A test that adds a row to the server's data stops the
 * server in finally.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.ArticoloClasse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

/** News and the hourly Facebook events sync. */
@RunWith(RobolectricTestRunner.class)
public class EventiNewsTest extends EventiBase {

    /**
     * Lists are filled after a download, so the helper returns the view only once it has an
     * adapter.
     */
    private static ListView lista(Activity a, int id) {
        ListView l = (ListView) a.findViewById(id);
        aspetta(() -> l.getAdapter() != null);
        return l;
    }

    @Test
    public void zoneArticoliECategorieNews() {
        // the news entry of the main menu, hosted by NuovoMain
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("principalenews", 1).commit();
        // The instance is not kept; what matters is the menu it leaves in g.Attivita, searched
        // just below for "News".
        new CreaMenuPrincipale(RuntimeEnvironment.getApplication());
        g.posizione = g.Attivita.indexOf("News");
        // NuovoMain reads the menu position from the "posizione" extra.
        NuovoMain host = EventiBase.apri(NuovoMain.class, new Intent().putExtra("posizione", g.posizione));
        ListView zone = lista(host, R.id.opzioniprincipali);
        assertEquals(2, zone.getAdapter().getCount());
        // Choosing a zone stores its id in g.idzonanews, which ElencoNews reads when it loads
        // articles.
        shadowOf(zone).performItemClick(0); // Palermo
        assertEquals(1, g.idzonanews);

        ElencoNews news = EventiBase.apri(ElencoNews.class, prossima(host));
        ListView articoli = lista(news, R.id.lista);
        assertEquals(3, articoli.getAdapter().getCount());
        shadowOf(articoli).performItemClick(0); // newest first
        // A tap on an article starts an activity whose data is the article's link.
        assertEquals("http://localhost/news/articolo_1.html", prossima(news).getDataString());

        shadowOf(news).clickMenuItem(R.id.categorienews);
        Intent richiesta = prossima(news);
        ElencoCategorieNews categorie = EventiBase.apri(ElencoCategorieNews.class, richiesta);
        ListView voci = lista(categorie, R.id.opzioniprincipali);
        assertEquals(2, voci.getAdapter().getCount()); // Sport has no articles
        shadowOf(voci).performItemClick(1); // Cultura
        // Picking a category sets RESULT_OK on the picker before the result is delivered by hand
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(categorie).getResultCode());
        // Reloading puts a new adapter on the list, so a change of adapter object marks the end of
        // the reload.
        Object prima = articoli.getAdapter();
        shadowOf(news).receiveResult(richiesta, Activity.RESULT_OK, null);
        aspetta(() -> articoli.getAdapter() != prima);
        assertEquals(1, articoli.getAdapter().getCount());
    }

    @Test
    public void unArticoloConLImmagineInUnOggetto() throws Exception {
        // The image is given as a JSON object keyed "0" instead of a string; the assertion shows
        // UrlImmagine is read from that key.
        server.list("eventi", "articoli").put(new JSONObject().put("IDFeed", 1).put("titolo", "Festino al Foro Italico")
                .put("immagine", new JSONObject().put("0", "http://localhost/images/12/news/articolo_9.jpg"))
                .put("datapubblicazione", "2015-07-21 08:00").put("link", "http://localhost/news/articolo_9.html"));
        try {
            // ElencoNews takes its zone from g.idzonanews, so it has to be set before the activity
            // opens.
            g.idzonanews = 1; // Palermo
            ListView articoli = lista(EventiBase.apri(ElencoNews.class, new Intent()), R.id.lista);
            assertEquals("http://localhost/images/12/news/articolo_9.jpg",
                    ((ArticoloClasse) articoli.getAdapter().getItem(0)).UrlImmagine);
        } finally {
            // Stopping in finally runs even when an assertion fails, so the added row never
            // reaches another test.
            fermaServer(); // the next test starts it again from the seed data
        }
    }

    @Test
    public void senzaSessioneFacebookNonInviaNulla() {
        // The row count taken first shows that a run without a session adds no rows.
        int prima = righe("eventi", "eventifacebook").size();
        BackgroundFacebook servizio = Robolectric.buildIntentService(BackgroundFacebook.class).create().get();
        // onHandleIntent runs on the test thread, so the server rows are final when it returns.
        servizio.onHandleIntent(new Intent());
        assertEquals(prima, righe("eventi", "eventifacebook").size());
    }

    @Test
    public void conLaSessioneInCacheInviaGliEventiFacebookDellUtenteConLeCopertine() {
        sessioneFacebook("token-rosalia");
        BackgroundFacebook servizio = Robolectric.buildIntentService(BackgroundFacebook.class).create().get();
        servizio.onHandleIntent(new Intent());
        // Rosalia Greco created and attends 310000001 and has not replied to 310000002; 310000003 isn't hers
        Map<String, String> copertine = new TreeMap<>();
        // The TreeMap keeps eids sorted, so toString below does not depend on the order the rows
        // were stored in.
        for (JSONObject e : righe("eventi", "eventifacebook")) {
            copertine.put(e.optString("eid"), e.optString("immagine"));
        }
        // Only two eids appear; 310000003 is not sent for this token.
        assertEquals("{310000001=http://localhost/images/facebook/evento_310000001.jpg, "
                + "310000002=http://localhost/images/facebook/evento_310000002.jpg}", copertine.toString());
        // Index 1 is the second row stored on the server, which holds this event's title.
        assertEquals("Cena di beneficenza a Monreale", righe("eventi", "eventifacebook").get(1).optString("titoloevento"));
    }

    @Test
    public void senzaEventiInSospesoInviaGliAltriEventiFacebook() {
        // A different token stands for a different user, whose replies decide which events are
        // sent.
        sessioneFacebook("token-salvatore");
        // Salvatore Ferrara has replied to all three: he attends 310000002, may go to 310000001, declined 310000003
        Robolectric.buildIntentService(BackgroundFacebook.class).create().get().onHandleIntent(new Intent());
        Map<String, String> titoli = new TreeMap<>();
        for (JSONObject e : righe("eventi", "eventifacebook")) {
            titoli.put(e.optString("eid"), e.optString("titoloevento"));
        }
        // For this user the third event is sent as well, with its title.
        assertEquals("Passeggiata alla Vucciria", titoli.get("310000003"));
    }
}
