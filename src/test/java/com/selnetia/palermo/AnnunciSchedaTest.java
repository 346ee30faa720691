/*
 * Checks the ad card activities for business and private ads in Robolectric. apri() loads a list
 * from the test server into g, picks an ad by id as a row tap would, and builds the card.
 * sezione() then switches action-bar tabs and returns the fragment in content_frame, and
 * registrato() scans the "log" data for an event with a given ad and type. The tests cover the
 * text and contact dialog with the intents it starts, the Parcel round trip of ads, the gallery
 * grid, and the map and street view after a pause and resume. That pause and resume runs on the
 * controller kept by the last apri() call.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.selnetia.palermo.ModelClasses.AnnuncioImmobiliare;
import com.selnetia.palermo.ModelClasses.AnnuncioMotori;
import com.selnetia.palermo.interfaces.iAnnuncio;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The ad card: tab A (text and contacts), B gallery, C map, D street view, and the event log. */
@RunWith(RobolectricTestRunner.class)
public class AnnunciSchedaTest extends AnnunciBase {

    /**
     * Set by each apri() call so a test can pause and resume the same card; it stays null until
     * apri() runs.
     */
    private ActivityController<? extends ActionBarActivity> controllo;

    /** Chooses the ad as a list row tap does, then opens the card. */
    private <T extends ActionBarActivity> T apri(Class<T> scheda, String elenco, int idAnnuncio) {
        statoIniziale();
        scarica(APP + elenco);
        // If no ad has that id, annuncioscelto keeps its previous value; if several share the id,
        // the last match wins.
        for (iAnnuncio a : g.annunciFiltrati) {
            if (a.getAnnuncio().idAnnuncio == idAnnuncio) g.annuncioscelto = a;
        }
        // The card shows the chosen ad, so annuncioscelto is set before the activity is built and
        // set up.
        ActivityController<T> c = Robolectric.buildActivity(scheda).setup();
        controllo = c;
        T activity = c.get();
        aspetta(() -> true);
        return activity;
    }

    /** The ad as an intent extra or a saved state carries it: written to a Parcel and read back. */
    private static iAnnuncio attraversoUnParcel(iAnnuncio annuncio, Parcelable.Creator<?> creator) {
        Parcel p = Parcel.obtain();
        ((Parcelable) annuncio).writeToParcel(p, 0);
        // Rewinds to the start after writing; without it createFromParcel would read from the end
        // and get no fields.
        p.setDataPosition(0);
        // The creator must match the ad's concrete class, so real-estate and vehicle ads each pass
        // their own CREATOR.
        iAnnuncio copia = (iAnnuncio) creator.createFromParcel(p);
        // The copy has already been read out, so the Parcel can go back to the pool.
        p.recycle();
        return copia;
    }

    private static Fragment sezione(ActionBarActivity activity, int tab) {
        ActionBar ab = activity.getSupportActionBar();
        // Selecting a tab swaps the fragment in content_frame, and the lookup below returns the
        // one attached there after the wait.
        ab.selectTab(ab.getTabAt(tab));
        aspetta(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private boolean registrato(int idAnnuncio, int tipo) {
        // dati("log") is fetched again on each pass. optInt reads an absent field as 0, so an
        // entry without IDAnnuncio can match only id 0.
        for (int i = 0; i < dati("log").length(); i++) {
            JSONObject o = dati("log").optJSONObject(i);
            if (o.optInt("IDAnnuncio") == idAnnuncio && o.optInt("Tipo") == tipo) return true;
        }
        return false;
    }

    private static String testo(ActionBarActivity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void schedaCommercialeContattaLAgenzia() {
        SchedaAnnuncio activity = apri(SchedaAnnuncio.class, "getAnnunci.php?lat=null&lon=null&cat=2", 4);
        assertTrue(sezione(activity, 0) instanceof SchedaAnnuncioA);
        assertEquals("Appartamento in vendita zona Politeama", testo(activity, R.id.titoloannuncio));
        // The price shows a euro sign, dots between thousands and a comma before two decimals, as
        // in 180.000,00.
        assertEquals("\u20ac 180.000,00", testo(activity, R.id.prezzo));
        assertEquals("Via Dante 52 - Palermo", testo(activity, R.id.indirizzo));
        String box = shadowOf((android.webkit.WebView) activity.findViewById(R.id.boxinfoaggiuntive)).getLastLoadDataWithBaseURL().data;
        // The box is passed as the failure message, so a failure prints the loaded data. No field
        // may appear as the word null.
        assertTrue(box, box.contains("Appartamento") && box.contains("Camere da letto") && !box.contains("null"));
        // Waits for event type 10 for ad 4 and for the agency contacts, so the contact dialog
        // opened next has them.
        aspetta(() -> registrato(4, 10) && g.RecapitiLocScelta != null);

        shadowOf(activity).clickMenuItem(R.id.schedaricettivachiama);
        Dialog contatti = ultimoDialogo();
        assertEquals("Studio Commerciale Greco", ((TextView) contatti.findViewById(R.id.nome_agenzia)).getText().toString());
        clic(contatti.findViewById(R.id.chiama_agenzia));
        Intent chiamata = prossima(activity);
        assertEquals(Intent.ACTION_DIAL, chiamata.getAction());
        assertTrue(chiamata.getData().toString().startsWith("tel:"));
        // Dialing logs a second event, type 12, for the same ad.
        aspetta(() -> registrato(4, 12));
        clic(contatti.findViewById(R.id.invia_email));
        Intent email = prossima(activity);
        assertEquals(SchermataInteresseAnnuncio.class.getName(), email.getComponent().getClassName());
        // IDStruttura carries the agency, 22, and the same id reaches the agency card as
        // idlocation below.
        assertEquals(22, email.getIntExtra("IDStruttura", 0));
        assertEquals(4, email.getIntExtra("IDAnnuncio", 0));
        clic(contatti.findViewById(R.id.visita_scheda));
        assertEquals(22, prossima(activity).getIntExtra("idlocation", 0));
        clic(contatti.findViewById(R.id.torna_scheda));
        assertTrue(!contatti.isShowing());
    }

    @Test
    public void schedaPrivataGratisSenzaTelefono() {
        SchedaAnnuncioPrivato activity = apri(SchedaAnnuncioPrivato.class, "getAnnunciPrivati.php?lat=null&lon=null&cat=5", 14);
        sezione(activity, 0);
        assertEquals("Gratis", testo(activity, R.id.prezzo));
        assertEquals("Via Notarbartolo 44 Palermo", testo(activity, R.id.indirizzo));
        // "Categoria" is "Non definito": its row is left out, not shown as "null"
        String box = shadowOf((android.webkit.WebView) activity.findViewById(R.id.boxinfoaggiuntive)).getLastLoadDataWithBaseURL().data;
        assertTrue(box, box.contains("Passeggini") && !box.contains("null"));
        shadowOf(activity).clickMenuItem(R.id.schedaricettivachiama);
        Dialog contatti = ultimoDialogo();
        clic(contatti.findViewById(R.id.chiama_agenzia));
        // With no phone number, the call button shows this toast instead of a dial intent.
        assertEquals(activity.getString(R.string.notelefonoprivato), ShadowToast.getTextOfLatestToast());
        clic(contatti.findViewById(R.id.invia_email));
        Intent email = prossima(activity);
        assertEquals(SchermataInteresseAnnuncioPrivato.class.getName(), email.getComponent().getClassName());
        assertEquals(16, email.getIntExtra("IDStruttura", 0)); // the advertiser, IDUtente
    }

    @Test
    public void annuncioPassatoInUnParcelTieneCamereEInserzionista() {
        statoIniziale();
        scarica(APP + "getAnnunci.php?lat=null&lon=null&cat=2");
        iAnnuncio casa = g.annunciFiltrati.get(0);
        // Non-null here, so the equality after the round trip compares real data.
        assertNotNull(casa.getOggettoVentesimaRiga());
        iAnnuncio copia = attraversoUnParcel(casa, AnnuncioImmobiliare.CREATOR);
        assertEquals(casa.getOggettoVentesimaRiga(), copia.getOggettoVentesimaRiga());
        // The publisher text depends on the ad kind: real estate gives l'agenzia and vehicles
        // l'autosalone, and both survive the Parcel.
        assertEquals("l'agenzia", copia.getPubblicatore());
        assertEquals(casa.getAnnuncio().titoloAnnuncio, copia.getAnnuncio().titoloAnnuncio);
        // Loading category 1 replaces g.annunciFiltrati; its first entry is then read through the
        // vehicle creator.
        scarica(APP + "getAnnunci.php?lat=null&lon=null&cat=1");
        assertEquals("l'autosalone", attraversoUnParcel(g.annunciFiltrati.get(0), AnnuncioMotori.CREATOR).getPubblicatore());
    }

    @Test
    public void galleriaDellAnnuncio() {
        SchedaAnnuncio activity = apri(SchedaAnnuncio.class, "getAnnunci.php?lat=null&lon=null&cat=2", 4);
        Fragment b = sezione(activity, 1);
        assertTrue(b instanceof SchedaAnnuncioB);
        // The gallery arrives after the tab opens, so the grid is counted only once g.galleria is
        // set.
        aspetta(() -> g.galleria != null);
        GridView griglia = (GridView) b.getView().findViewById(R.id.GridView);
        assertEquals(2, griglia.getAdapter().getCount());
        shadowOf(griglia).performItemClick(1);
        Intent foto = prossima(activity);
        assertEquals(ContenitoreImmagini.class.getName(), foto.getComponent().getClassName());
        // The tapped position, 1, is passed on so the image viewer opens on the same picture.
        assertEquals(1, foto.getIntExtra("posizione", -1));
    }

    @Test
    public void mappaEStreetViewSullIndirizzo() {
        SchedaAnnuncioPrivato activity = apri(SchedaAnnuncioPrivato.class, "getAnnunciPrivati.php?lat=null&lon=null&cat=1", 9);
        // The expected point is read from the chosen ad before any tab is shown.
        LatLng qui = new LatLng(g.annuncioscelto.getAnnuncio().latitudine, g.annuncioscelto.getAnnuncio().longitudine);
        Fragment c = sezione(activity, 2);
        controllo.pause().resume(); // leaving the screen and coming back keeps the map and the street view
        aspetta(() -> true);
        SupportMapFragment mappa = (SupportMapFragment) c.getChildFragmentManager().findFragmentById(R.id.map);
        Marker m = mappa.getMap().getMarkers().get(0);
        assertEquals(1, mappa.getMap().getMarkers().size());
        assertEquals("Piaggio Vespa 125", m.getTitle());
        // Doubles are compared with a 1e-9 tolerance.
        assertEquals(qui.latitude, m.getPosition().latitude, 1e-9);
        Fragment d = sezione(activity, 3);
        controllo.pause().resume();
        aspetta(() -> true);
        // Tab D's street view is found under R.id.map in its own child manager, the same id the
        // map uses in tab C.
        SupportStreetViewPanoramaFragment sv = (SupportStreetViewPanoramaFragment) d.getChildFragmentManager().findFragmentById(R.id.map);
        assertEquals(qui.longitude, sv.getStreetViewPanorama().getPosition().longitude, 1e-9);
    }
}
