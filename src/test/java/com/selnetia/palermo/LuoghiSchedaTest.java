/*
 * Robolectric tests for the place card and the screens that open it or open from it: a list row,
 * an id, an itinerary stop, the home search, the start-up service's "Come arrivare" text and an
 * event image. Each test sets what the screen reads before opening it, either the fields of g or
 * the data held by server, because several screens here open with a null intent. The tests wait
 * with aspetta for anything filled in after the screen opens. Where a test edits the server's
 * data, it restores that data in finally so later tests see it whole.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.Marker;
import com.selnetia.palermo.ModelClasses.EventoClasse;
import com.selnetia.palermo.ModelClasses.ItinerarioClasse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Server;

/** The place card and the screens around it. */
@RunWith(RobolectricTestRunner.class)
public class LuoghiSchedaTest extends LuoghiBase {

    /**
     * Casts the view found under root to TextView, so an id that is missing or names another kind
     * of view fails with an exception, not with a false assertion.
     */
    static String testo(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A place with three images opens the full card: info with contacts, gallery, map, street view. */
    @Test
    public void schedaConLeSueSezioni() {
        SchedaLocation s = scheda(alberghi(), 0);
        // The exact class is compared, so a SchedaLocationNoImmagini (the card for a place with
        // one image, as in LuoghiRegoleTest) would fail here even though it is a SchedaLocation.
        assertEquals(SchedaLocation.class, s.getClass());
        View info = sezione(s, SchedaLocationA.class).getView();
        assertEquals("Grand Hotel Conca d'Oro", testo(info, R.id.nome));
        // The contacts text is polled rather than asserted at once, because it arrives after the
        // card has opened.
        aspetta(() -> testo(info, R.id.recapiti).contains("Telefono: 091 611037"));
        GridView foto = (GridView) sezione(s, SchedaLocationB.class).getView().findViewById(R.id.GridView);
        aspetta(() -> foto.getAdapter() != null && foto.getAdapter().getCount() == 3);
        // The map and the street view are both looked up by R.id.map, but each through its own
        // section's child fragment manager, so the shared id does not clash.
        SupportMapFragment mappa = (SupportMapFragment) sezione(s, SchedaLocationC.class).getChildFragmentManager().findFragmentById(R.id.map);
        Marker m = mappa.getMap().getMarkers().get(0);
        assertEquals("Grand Hotel Conca d'Oro", m.getTitle());
        SupportStreetViewPanoramaFragment sv = (SupportStreetViewPanoramaFragment)
                sezione(s, SchedaLocationD.class).getChildFragmentManager().findFragmentById(R.id.map);
        // Latitudes are doubles, so they are compared within 1e-6 rather than exactly.
        assertEquals(38.1177, sv.getStreetViewPanorama().getPosition().latitude, 1e-6);
    }

    /** A tap on the second photo opens the full-screen gallery on it. */
    @Test
    public void galleria() {
        SchedaLocation s = scheda(alberghi(), 0);
        GridView foto = (GridView) sezione(s, SchedaLocationB.class).getView().findViewById(R.id.GridView);
        aspetta(() -> foto.getAdapter() != null);
        // Position 1 with id 1 is the second photo of the three.
        foto.performItemClick(null, 1, 1);
        ContenitoreImmagini c = apri(ContenitoreImmagini.class, prossima(s));
        ViewPager pager = (ViewPager) c.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 1, not 0, shows that the gallery opens on the photo that was tapped.
        assertEquals(1, pager.getCurrentItem());
    }

    /** A card opened by id (banner "loc-16", push, listing) downloads its place and contacts. */
    @Test
    public void schedaPerId() {
        SchedaLocationPersonalizzata s = apri(SchedaLocationPersonalizzata.class, new Intent().putExtra("idlocation", 16));
        View info = sezione(s, SchedaLocationA.class).getView();
        assertEquals("Cattedrale di Palermo", testo(info, R.id.nome));
        assertEquals("Corso Vittorio Emanuele 490 - 90100 Palermo", testo(info, R.id.indirizzo));
        assertEquals("Cose da vedere - Monumenti", testo(info, R.id.categoria));
    }

    /** A reply that lacks a field is a failure, for the place (the card closes) and for its contacts (none shown). */
    @Test
    public void schedaPerIdConRispostaIncompleta() throws Exception {
        // Index 15 of the places is edited in place, and the card opened for idlocation 16 is
        // expected to read that same entry.
        JSONObject cattedrale = Server.items(server.list("luoghi", "strutture")).get(15);
        // JSONObject.remove returns the old value, which the finally block puts back so the server
        // data shared by later tests is complete again.
        Object youtube = cattedrale.remove("YoutubeEN");
        try {
            SchedaLocationPersonalizzata s = apri(SchedaLocationPersonalizzata.class, new Intent().putExtra("idlocation", 16));
            aspetta(s::isFinishing);
        } finally {
            cattedrale.put("YoutubeEN", youtube);
        }
        // The second contact of the place loses its Recapito field, while the place itself is
        // whole again.
        JSONObject email = cattedrale.getJSONArray("recapiti").getJSONObject(1);
        Object recapito = email.remove("Recapito");
        try {
            SchedaLocationPersonalizzata s = apri(SchedaLocationPersonalizzata.class, new Intent().putExtra("idlocation", 16));
            View info = sezione(s, SchedaLocationA.class).getView();
            aspetta(() -> s.getString(R.string.errorerete).equals(ShadowToast.getTextOfLatestToast()));
            // A failed contacts download leaves the contacts text empty, while the card itself
            // stays open.
            assertEquals("", testo(info, R.id.recapiti));
        } finally {
            email.put("Recapito", recapito);
        }
    }

    /** A stop of an itinerary opens the card of that place. */
    @Test
    public void schedaDaItinerario() {
        ItinerarioClasse i = new ItinerarioClasse();
        i.iditinerario = "1";
        i.titolo = "Palermo arabo-normanna";
        i.descrizione = "Descrizione";
        // SchedaItinerario is opened with a null intent, so the itinerary must be placed in
        // g.ItinerarioScelto first.
        g.ItinerarioScelto = i;
        SchedaItinerario it = apri(SchedaItinerario.class, null);
        ListView tappe = (ListView) it.findViewById(R.id.list);
        // Waiting for more than one stop makes sure position 1, tapped next, exists.
        aspetta(() -> tappe.getAdapter() != null && tappe.getAdapter().getCount() > 1);
        tappe.performItemClick(null, 1, 1);
        SchedaLocation s = apri(SchedaLocation.class, prossima(it));
        assertEquals("Duomo di Monreale", testo(sezione(s, SchedaLocationA.class).getView(), R.id.nome));
    }

    /** The home search (town and text) lists its matches in ActivityRicerca. */
    @Test
    public void ricercaGlobale() {
        // ActivityRicerca also gets no intent; it reads the town and the query from g, so these
        // two fields are set before it opens.
        g.comune = 1;
        g.queryRicerca = "cattedrale";
        assertEquals(Arrays.asList("Cattedrale di Palermo"), lista(apri(ActivityRicerca.class, null), null));
    }

    /** "Come arrivare" shows the text the start-up service downloaded. */
    @Test
    public void comeArrivare() {
        // The service is created and sent one start command with flags 0 and start id 1; the test
        // then waits until g.comeArrivare is filled.
        Robolectric.buildService(ServiceIniziale.class, new Intent()).create().startCommand(0, 1);
        aspetta(() -> g.comeArrivare != null);
        TerritorioGlobal t = TerritorioGlobal.getInstance();
        t.frammentiterritorio = di(new ComeArrivareFragment());
        // Position 0 selects the only entry of the three one-item arrays just set: fragment,
        // category 99.
        t.categorieterritorio = di(99);
        t.posizione = 0;
        ActivityMenuTerritorio a = apri(ActivityMenuTerritorio.class, null);
        // android.R.id.content is the root of the activity's content, so the title is searched
        // across the whole screen.
        assertEquals("Come arrivare a " + a.getString(R.string.app_name), testo(a.findViewById(android.R.id.content), R.id.titolocomearrivare));
        WebView w = (WebView) a.findViewById(R.id.descrizionecomearrivare);
        // getLastLoadData gives the data of the WebView's latest loadData call.
        assertTrue(shadowOf(w).getLastLoadData().data.contains("Palermo"));
    }

    /** The event image full screen. */
    @Test
    public void immagineEvento() {
        g.eventoscelto = new EventoClasse();
        g.eventoscelto.immagineEvento = "http://localhost/images/12/eventi/festino.jpg";
        Immagine a = apri(Immagine.class, null);
        WebView w = (WebView) a.findViewById(R.id.immaginescelta);
        // The URL is expected as the tag under AQuery's Constants.TAG_URL, which shows that the
        // WebView was given the event's image address.
        assertEquals(g.eventoscelto.immagineEvento, w.getTag(com.androidquery.util.Constants.TAG_URL));
    }
}
