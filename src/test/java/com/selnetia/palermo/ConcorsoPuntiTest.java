/*
 * Opens the points summary, the weekly and overall rankings and the prize list for user 2, and
 * checks the rows built from the backend's seed data. Two tests also act, one sending a challenge
 * from the weekly ranking and one choosing a prize, and then check what the backend and the
 * preferences record. In each list row 0 is a header that lacks the name view, which is why righe
 * returns null there. It runs under the plain Robolectric runner.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The points log, the rankings and the prizes (the contest sync after a login: AccountImpostazioniTest). */
@RunWith(RobolectricTestRunner.class)
public class ConcorsoPuntiTest extends ConcorsoBase {

    @Test
    public void riepilogoPunti() {
        RiepilogoPunti r = Robolectric.buildActivity(RiepilogoPunti.class).setup().get();
        ListView l = (ListView) r.findViewById(R.id.listariepilogo);
        // After the header come the point entries; the header's title carries the total of 65.
        assertEquals(Arrays.asList(null, "Mi piace a Targata TP", "Iscrizione al concorso"), righe(l, R.id.nomepunteggio));
        assertEquals("Punti acquisiti: 65", righe(l, R.id.titolo).get(0));
    }

    @Test
    public void classificaSettimanaleESfida() {
        ClassificaSettimanale c = Robolectric.buildActivity(ClassificaSettimanale.class).setup().get();
        ListView l = (ListView) c.findViewById(R.id.listariepilogo);
        assertEquals(Arrays.asList(null, "Marco Lombardo", "Giuseppe Russo"), righe(l, R.id.nomeutente));
        // Row 1 is the first user after the header, Marco, with 40 weekly points.
        assertEquals("40", righe(l, R.id.punteggio).get(1));
        // Position 2 is Giuseppe; confirming sends him a challenge, so the second player record
        // belongs to user 1 with status 3, the status of a received request.
        l.performItemClick(null, 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        aspetta(c::isFinishing);
        assertEquals("Sfida a Giuseppe Russo inviata correttamente", ShadowToast.getTextOfLatestToast());
        JSONObject ricevuta = dati("giocatori").optJSONObject(1);
        assertEquals(1, ricevuta.optInt("idutente"));
        assertEquals(3, ricevuta.optInt("status"));
    }

    @Test
    public void classificaGenerale() {
        ClassificaGenerale c = Robolectric.buildActivity(ClassificaGenerale.class).setup().get();
        ListView l = (ListView) c.findViewById(R.id.listariepilogo);
        assertEquals(Arrays.asList(null, "Marco Lombardo", "Giuseppe Russo", "Rosalia Greco"), righe(l, R.id.nomeutente));
        // All three users appear after the header, points in descending order, with Rosalia last
        // at the same 65 as the summary.
        assertEquals(Arrays.asList(null, "120", "70", "65"), righe(l, R.id.punteggio));
    }

    @Test
    public void sceltaDelPremio() {
        ElencoPremi e = Robolectric.buildActivity(ElencoPremi.class).setup().get();
        ListView l = (ListView) e.findViewById(R.id.listapremi);
        assertEquals(4, righe(l, R.id.titolopremio).size());
        // Taps the first prize; its detail screen is built from the intent the list started.
        l.performItemClick(null, 0, 0);
        Intent scheda = prossima(e);
        SchedaPremio s = Robolectric.buildActivity(SchedaPremio.class, scheda).setup().get();
        s.findViewById(R.id.sceglipremio).performClick();
        aspetta(s::isFinishing);
        // After the choice sceltapremio turns false and the prize name is stored; the backend
        // records user 2 with 65 points.
        assertFalse(prefs().getBoolean("sceltapremio", true));
        assertEquals("Cena per due", prefs().getString("nomepremioscelto", ""));
        JSONObject scelto = dati("premiscelti").optJSONObject(0);
        assertEquals(2, scelto.optInt("idutente"));
        assertEquals(65, scelto.optInt("punti"));
    }
}
