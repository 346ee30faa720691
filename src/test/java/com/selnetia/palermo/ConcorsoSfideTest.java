/*
 * Plays challenge flows between seed users through the activities, calling utente to switch the
 * logged-in user before each screen, so one test can play both sides. sfida sends a request from a
 * friend list, partite opens a user's pending games, tocca taps a game of a given status and
 * answers its dialog, and gioca answers every question right or wrong by looking up the correct
 * answer in the backend's seed questions. partita chains these into a full game in which Rosalia
 * challenges Giuseppe, and returns its id for risultato and the push checks. Status 3 is a request
 * the user received; status 1 is what the challenger finds after the opponent has played.
 */
package com.selnetia.palermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.AmiciClasse;
import com.selnetia.palermo.ModelClasses.DettaglioPunteggioClasse;
import com.selnetia.palermo.ModelClasses.PartiteInSospesoClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Challenges: quiz menu, requests (friend, random), pending games, playing, results, last challenges, pushes. */
@RunWith(RobolectricTestRunner.class)
public class ConcorsoSfideTest extends ConcorsoBase {

    /**
     * Giuseppe is user 1 and Marco user 3 in the backend, as partite("1") and partite("3") show
     * when they receive these challenges.
     */
    static final AmiciClasse GIUSEPPE = amico("Giuseppe", "Russo", "regid-giuseppe");
    static final AmiciClasse MARCO = amico("Marco", "Lombardo", "regid-marco");

    /** User da challenges a friend from SfidaAmici. */
    SfidaAmici sfida(String da, AmiciClasse a) {
        utente(da);
        // Setting the friend list in Globals makes row 0 the friend to challenge; utente switches
        // the logged-in user first.
        g.amicizie = amici(a);
        SfidaAmici s = Robolectric.buildActivity(SfidaAmici.class).setup().get();
        ((ListView) s.findViewById(R.id.listaamici)).performItemClick(null, 0, 0);
        // Tapping the row sends the request, and the activity finishes once it is sent, so the
        // wait covers the network round trip.
        aspetta(s::isFinishing);
        return s;
    }

    /** The pending games of user chi, as listed. */
    ElencoPartiteInSospeso partite(String chi) {
        utente(chi);
        ElencoPartiteInSospeso e = Robolectric.buildActivity(ElencoPartiteInSospeso.class).setup().get();
        // The adapter is set once the pending games are downloaded; callers read rows only after
        // this.
        aspetta(() -> ((ListView) e.findViewById(R.id.listapartite)).getAdapter() != null);
        return e;
    }

    /** Taps the newest game of that status; gives the question id Quiz is started with (0 if none). */
    int tocca(ElencoPartiteInSospeso e, int status, boolean conferma) {
        ListView l = (ListView) e.findViewById(R.id.listapartite);
        // The last match in list order wins; if nothing matches, pos stays -1.
        int pos = -1;
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (((PartiteInSospesoClass) l.getAdapter().getItem(i)).status == status) pos = i;
        }
        l.performItemClick(null, pos, 0);
        // Only a received request (status 3) asks for confirmation; the negative button returns 0
        // without waiting for the list to finish.
        if (status == 3) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(conferma ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            // A condition that is already true just idles the main looper once, which delivers
            // what the dialog click posted.
            aspetta(() -> true);
            if (!conferma) return 0;
        }
        // Accepting finishes the list and starts Quiz; the question id in its extras is what gioca
        // opens.
        aspetta(e::isFinishing);
        Intent q = prossima(e);
        assertEquals(Quiz.class.getName(), q.getComponent().getClassName());
        return q.getIntExtra("iddomanda", 0);
    }

    /** User chi plays the challenge from that question, answering right where giuste says so. */
    void gioca(String chi, int iddomanda, boolean giuste) {
        utente(chi);
        Quiz q = Robolectric.buildActivity(Quiz.class, new Intent().putExtra("iddomanda", iddomanda)).setup().get();
        TextView domanda = (TextView) q.findViewById(R.id.domanda);
        ListView risposte = (ListView) q.findViewById(R.id.risposte);
        // An array, so the lambda below can read the last question text while the loop changes it.
        String[] ultima = {""};
        while (true) {
            // Waits until either the quiz ends or a new question text appears, so each question is
            // answered once even though the same views stay in place.
            aspetta(() -> q.isFinishing() || (risposte.getAdapter() != null && !domanda.getText().toString().equals(ultima[0])));
            if (q.isFinishing()) break;
            ultima[0] = domanda.getText().toString();
            JSONObject d = domanda(ultima[0]);
            // A seed question keeps its answers in fields R1, R2, and so on, and the number of the
            // right one in Corretta; for example, Corretta 2 picks the text of R2.
            String giusta = d.optString("R" + d.optInt("Corretta"));
            // Walks the answers until an item's match with the right text equals giuste: the right
            // answer when giuste is true, otherwise the first wrong one.
            int pos = 0;
            while (giusta.equals(risposte.getAdapter().getItem(pos)) != giuste) pos++;
            risposte.performItemClick(null, pos, 0);
        }
        // Once every question is answered the quiz finishes and starts RisultatoSfida.
        assertEquals(RisultatoSfida.class.getName(), prossima(q).getComponent().getClassName());
    }

    /** A whole challenge: 2 (Rosalia) challenges 1 (Giuseppe), who accepts and plays first. Gives its id. */
    int partita(boolean giusteGiuseppe, boolean giusteRosalia) {
        sfida("2", GIUSEPPE);
        gioca("1", tocca(partite("1"), 3, true), giusteGiuseppe);
        // Read between the two turns, after Giuseppe's accept and play have left the challenge id
        // in g.sfidascelta and before Rosalia's turn runs.
        int idsfida = g.sfidascelta;
        gioca("2", tocca(partite("2"), 1, true), giusteRosalia);
        return idsfida;
    }

    RisultatoSfida risultato(String chi, int idsfida) {
        utente(chi);
        // RisultatoSfida finds the challenge through Globals; the wait is for the summary text,
        // filled when the results arrive.
        g.sfidascelta = idsfida;
        RisultatoSfida r = Robolectric.buildActivity(RisultatoSfida.class).setup().get();
        TextView riepilogo = (TextView) r.findViewById(R.id.riepilogo);
        aspetta(() -> riepilogo.getText().length() > 0);
        return r;
    }

    static int vittorie() {
        int n = 0;
        JSONArray log = dati("log");
        // Counts the log entries for a won challenge, so a test can compare the count before and
        // after.
        for (int i = 0; i < log.length(); i++) n += log.optJSONObject(i).optString("Nome").equals("Vittoria in una sfida") ? 1 : 0;
        return n;
    }

    /** Delivers the newest push the server kept, as GCM does: broadcast, receiver, GCMIntentService. */
    Intent consegna() {
        JSONArray n = dati("notifiche");
        // The newest push is the last stored notification; its four string fields become the
        // extras of a GCM message.
        JSONObject p = n.optJSONObject(n.length() - 1);
        Context app = RuntimeEnvironment.getApplication();
        // The app's package as category and target, so the broadcast reaches this app's receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        for (String k : new String[] {"message", "contentTitle", "tickerText", "contentText"}) push.putExtra(k, p.optString(k));
        app.sendBroadcast(push);
        // The receiver starts GCMIntentService; Robolectric only records the start, so the service
        // is built here and onHandleIntent is called directly.
        aspetta(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent servizio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(GCMIntentService.class, servizio).create().get().onHandleIntent(servizio);
        List<Notification> notifiche = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification's content intent is a PendingIntent; its saved intent is the
        // screen a tap would open.
        return shadowOf(notifiche.get(notifiche.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void menuQuiz() {
        QuizMenu q = Robolectric.buildActivity(QuizMenu.class).setup().get();
        ListView l = (ListView) q.findViewById(R.id.listaopzioni);
        assertEquals(Arrays.asList("Sfida un amico", "Sfida avversario casuale", "Partite in attesa di risposta", "Ultime sfide"), righe(l, R.id.title));
        // Position 3, Ultime sfide, starts UltimeSfide.
        l.performItemClick(null, 3, 0);
        assertEquals(UltimeSfide.class.getName(), prossima(q).getComponent().getClassName());
    }

    @Test
    public void sfidaUnAmicoEPoiAttendiUnMinuto() {
        sfida("2", GIUSEPPE);
        assertEquals("Sfida a Giuseppe Russo inviata correttamente", ShadowToast.getTextOfLatestToast());
        JSONArray gio = dati("giocatori");
        assertEquals(3, gio.optJSONObject(gio.length() - 1).optInt("status"));
        // The new request is the last player record: status 3, for user 1.
        assertEquals(1, gio.optJSONObject(gio.length() - 1).optInt("idutente"));
        // the minute between challenges holds from the weekly ranking too
        ClassificaSettimanale c = Robolectric.buildActivity(ClassificaSettimanale.class).setup().get();
        ListView l = (ListView) c.findViewById(R.id.listariepilogo);
        // Marco's row is found by name, because the header and the ranking order decide positions.
        l.performItemClick(null, righe(l, R.id.nomeutente).indexOf("Marco Lombardo"), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        aspetta(() -> true);
        assertEquals("Deve passare un minuto prima di poter lanciare un'altra sfida", ShadowToast.getTextOfLatestToast());
        assertEquals(gio.length(), dati("giocatori").length());
    }

    @Test
    public void sfidaAvversarioCasuale() {
        QuizMenu q = Robolectric.buildActivity(QuizMenu.class).setup().get();
        ((ListView) q.findViewById(R.id.listaopzioni)).performItemClick(null, 1, 0);
        aspetta(() -> shadowOf(q).peekNextStartedActivity() != null);
        // Position 1 sends a random-opponent request in the background; the wait lasts until the
        // menu starts the pending games list.
        assertEquals(ElencoPartiteInSospeso.class.getName(), prossima(q).getComponent().getClassName());
        ListView l = (ListView) partite("2").findViewById(R.id.listapartite);
        List<String> titoli = righe(l, R.id.titolo);
        // The random request is Rosalia's last pending game, shown with that title.
        assertEquals("Sfida avversario casuale", titoli.get(titoli.size() - 1));
    }

    @Test
    public void partiteInSospesoEAccettazione() {
        sfida("2", GIUSEPPE);
        List<String> mie = righe((ListView) partite("2").findViewById(R.id.listapartite), R.id.titolo);
        // The challenger's list names the friend, while the challenged user's list names the
        // challenger on the secondary title.
        assertEquals("Amico sfidato: Giuseppe Russo", mie.get(mie.size() - 1));
        ElencoPartiteInSospeso sue = partite("1");
        List<String> testi = righe((ListView) sue.findViewById(R.id.listapartite), R.id.titolosecondario);
        assertEquals("L'utente Rosalia Greco ti ha sfidato", testi.get(testi.size() - 1));
        // Accepting gives a positive question id; afterwards Rosalia's list reports the
        // acceptance.
        assertTrue(tocca(sue, 3, true) > 0);
        List<String> dopo = righe((ListView) partite("2").findViewById(R.id.listapartite), R.id.titolosecondario);
        assertEquals("L'utente Giuseppe Russo ha accettato la tua sfida", dopo.get(dopo.size() - 1));
    }

    @Test
    public void giocaIlQuiz() {
        sfida("2", GIUSEPPE);
        gioca("1", tocca(partite("1"), 3, true), true);
        List<String> testi = righe((ListView) partite("1").findViewById(R.id.listapartite), R.id.titolosecondario);
        // Having played first, Giuseppe waits for Rosalia's answers.
        assertEquals("In attesa che l'utente Rosalia Greco risponda alle domande", testi.get(testi.size() - 1));
    }

    @Test
    public void risultatoRisposteGiusteESbagliate() {
        // Giuseppe answers every question right and Rosalia every one wrong.
        int idsfida = partita(true, false);
        RisultatoSfida r = risultato("1", idsfida);
        assertEquals("Hai vinto!!!", ((TextView) r.findViewById(R.id.riepilogo)).getText().toString());
        ListView mia = (ListView) r.findViewById(R.id.lista1), sua = (ListView) r.findViewById(R.id.lista2);
        // Six items: a header at 0 and questions 1 to 5, compared pairwise for the two players.
        assertEquals(6, mia.getAdapter().getCount());
        for (int i = 1; i < 6; i++) {
            DettaglioPunteggioClasse d = (DettaglioPunteggioClasse) mia.getAdapter().getItem(i), e = (DettaglioPunteggioClasse) sua.getAdapter().getItem(i);
            assertEquals(i, d.numerodomanda);
            assertEquals(1, d.corretta);
            assertTrue(d.punti > 0);
            assertEquals(0, e.corretta);
            assertEquals(0, e.punti);
        }
        assertEquals("Domanda 1", righe(mia, R.id.numerodomanda).get(1));
        // User 2 sees the same challenge as a loss.
        assertEquals("Hai perso!!!", ((TextView) risultato("2", idsfida).findViewById(R.id.riepilogo)).getText().toString());
    }

    @Test
    public void ultimeSfide() {
        partita(true, false);
        utente("1");
        UltimeSfide u = Robolectric.buildActivity(UltimeSfide.class).setup().get();
        ListView l = (ListView) u.findViewById(R.id.sfide);
        // Row 0 is the game just played: Giuseppe first, Rosalia at 0 points, and the happy
        // smiley, checked by resource id, because user 1 won.
        assertEquals("Giuseppe Russo", righe(l, R.id.nome1).get(0));
        assertEquals("Rosalia Greco", righe(l, R.id.nome2).get(0));
        assertEquals("0", righe(l, R.id.punti2).get(0));
        ImageView smiley = (ImageView) l.getAdapter().getView(0, null, l).findViewById(R.id.smiley);
        assertEquals(R.drawable.sm_happy, shadowOf(smiley.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pushRichiestaDiSfida() {
        sfida("2", GIUSEPPE);
        Intent apre = consegna();
        assertEquals(ElencoPartiteInSospeso.class.getName(), apre.getComponent().getClassName());
        // The request push opens the pending games list, with the challenger's first name as an
        // extra.
        assertEquals("Rosalia", apre.getStringExtra("nome"));
    }

    @Test
    public void pushRisultatoDellaSfida() {
        // Giuseppe answers wrong and Rosalia right, so the newest push is a result that Giuseppe
        // lost.
        partita(false, true);
        Intent apre = consegna();
        assertEquals(RisultatoSfida.class.getName(), apre.getComponent().getClassName());
        g.sfidascelta = 0; // the app's process ended before the notification was tapped
        utente("1");
        // Built from the push intent alone, with sfidascelta cleared, the screen has to find the
        // challenge from the intent's extras.
        RisultatoSfida r = Robolectric.buildActivity(RisultatoSfida.class, apre).setup().get();
        aspetta(() -> ((TextView) r.findViewById(R.id.riepilogo)).getText().length() > 0);
        assertEquals("Hai perso!!!", ((TextView) r.findViewById(R.id.riepilogo)).getText().toString());
    }

    @Test
    public void pareggioNessunVincitore() {
        int prima = vittorie();
        // All wrong on both sides: the log gains no victory, and user 1 still reads the loss
        // message.
        int idsfida = partita(false, false);
        assertEquals(prima, vittorie());
        assertEquals("Hai perso!!!", ((TextView) risultato("1", idsfida).findViewById(R.id.riepilogo)).getText().toString());
    }

    @Test
    public void sfidaRifiutataNonParte() {
        sfida("2", MARCO);
        int sfide = dati("sfide").length();
        ElencoPartiteInSospeso e = partite("3");
        // Marco, user 3, refuses the request with the negative button: no Quiz starts and no
        // challenge is added.
        assertEquals(0, tocca(e, 3, false));
        assertNull(prossima(e));
        assertEquals(sfide, dati("sfide").length());
        // Cancella lets the game be chosen again
        AlertDialog primo = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) e.findViewById(R.id.listapartite)).performItemClick(null, 0, 0);
        // A new dialog opens, so the cancelled game stays selectable.
        assertTrue(primo != ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laVittoriaCambiaLaClassifica() {
        partita(true, false);
        ClassificaGenerale c = Robolectric.buildActivity(ClassificaGenerale.class).setup().get();
        ListView l = (ListView) c.findViewById(R.id.listariepilogo);
        List<String> nomi = righe(l, R.id.nomeutente), punti = righe(l, R.id.punteggio);
        // Giuseppe (70) passes Marco (120) with the points of the won challenge; the order follows the points
        assertTrue(nomi.indexOf("Giuseppe Russo") < nomi.indexOf("Marco Lombardo"));
        // Starting after the header, each row's points are at least those of the row below.
        for (int i = 2; i < punti.size(); i++) assertTrue(Integer.parseInt(punti.get(i - 1)) >= Integer.parseInt(punti.get(i)));
    }

    @Test
    public void domandaNonScaricataNonSiGioca() {
        // Question 999 is not among the downloaded ones; the quiz shows the network error toast
        // and sets no answer adapter.
        Quiz q = Robolectric.buildActivity(Quiz.class, new Intent().putExtra("iddomanda", 999)).setup().get();
        aspetta(() -> q.getString(R.string.errorerete).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) q.findViewById(R.id.risposte)).getAdapter());
    }

    @Test
    public void sfidaGiaGiocataNonRiparte() {
        sfida("2", GIUSEPPE);
        ElencoPartiteInSospeso prima = partite("1");
        gioca("1", tocca(partite("1"), 3, true), true);
        // the list opened before still offers the challenge that is no longer a received one
        ListView l = (ListView) prima.findViewById(R.id.listapartite);
        // The last row is the challenge Giuseppe already played; accepting it again ends in the
        // network error toast, the list stays open and no Quiz starts.
        l.performItemClick(null, l.getAdapter().getCount() - 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        aspetta(() -> prima.getString(R.string.errorerete).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prima.isFinishing());
        assertNull(prossima(prima));
        l.performItemClick(null, l.getAdapter().getCount() - 1, 0); // the list still takes a choice
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void righeRiciclateDelloStessoStato() {
        // Giuseppe challenges Marco six times, a minute apart, then Rosalia challenges him
        for (int i = 0; i < 6; i++) {
            // Zeroing millisecondi2 before each challenge lets it pass the one-minute gap between
            // challenges.
            prefs().edit().putLong("millisecondi2", 0).commit();
            sfida("1", MARCO);
        }
        prefs().edit().putLong("millisecondi2", 0).commit();
        sfida("2", GIUSEPPE);
        ListView l = (ListView) partite("1").findViewById(R.id.listapartite);
        // Rows must be laid out before the list can be scrolled by a child's height.
        aspetta(() -> l.getChildCount() > 0);
        // scrolled down, the rows that leave the top are reused for the ones that come in
        while (l.getLastVisiblePosition() < l.getCount() - 1) l.scrollListBy(l.getChildAt(0).getHeight());
        // The last child is Rosalia's received request, shown in a row that may be reused from a
        // sent one; it must still be enabled and carry the user image view.
        View ricevuta = l.getChildAt(l.getChildCount() - 1);
        assertTrue(ricevuta.isEnabled());
        assertNotNull(ricevuta.findViewById(R.id.immagineutente));
    }
}
