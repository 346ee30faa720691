/*
 * Part of the replacement backend (see Server): the endpoints of the quiz contest and challenges.
 * It plays the game from what the app sends: enrolment, questions drawn from the seed data,
 * answers and times stored, challenges between two users created, accepted, played and resolved,
 * points written to a log that the general and weekly rankings sum, prizes and the chosen prize.
 * Users are the account area's (account.utenti); everything else lives under "concorso".
 * Pushes the real backend would send through GCM are kept in concorso.notifiche, in the extras
 * shape GCMIntentService reads. A negative seed log Timestamp means that many seconds before the
 * server started (so the weekly ranking has entries of this week).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Concorso {

    /** Questions in one challenge (R.array.domande labels up to 10). */
    static final int DOMANDE_PER_SFIDA = 5;
    /** Pending-player statuses, as ElencoPartiteInSospeso shows them; CONCLUSA rows are no longer listed. */
    static final int IN_ATTESA = 0, ACCETTATA = 1, ATTESA_AVVERSARIO = 2, RICEVUTA = 3, CONCLUSA = 4;
    /** Catalogue entries (concorso.punteggi IDPunteggio) the server awards. */
    static final int P_ISCRIZIONE = 1, P_VITTORIA = 3, P_FOTO = 4, P_TPPLUS = 5, P_BOTTEGA = 6;

    private static final Random CASO = new Random();

    private Concorso() {
    }

    static void registra(Server s) {
        for (JSONObject l : Server.items(s.list("concorso", "log"))) {
            if (l.optLong("Timestamp") < 0) {
                try {
                    l.put("Timestamp", adesso() + l.optLong("Timestamp"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        s.on("ScaricaInfoConcorso.php", r -> Server.wrap("info", s.data.getJSONObject("concorso").getJSONObject("info")));
        s.on("ScaricaPunteggi.php", r -> Server.wrap("punteggi", s.list("concorso", "punteggi")));
        s.on("LogConcorso.php", r -> logConcorso(s, r));
        s.on("CheckConcorso.php", r -> risultato(iscrizione(s, r.getInt("idutente", 0)) != null ? 1 : 0));
        s.on("Amici.php", r -> amici(s, r.getInt("iduser", 0)));
        s.on("ControllaPremio.php", r -> controllaPremio(s, r.getInt("iduser", 0)));
        s.on("ScaricaPremi.php", r -> Server.wrap("premi", s.list("concorso", "premi")));
        s.on("InserisciPremioScelto.php", r -> inserisciPremio(s, r));
        s.on("RiepilogoPunteggio.php", r -> riepilogo(s, r));
        s.on("ClassificaGenerale.php", r -> classifica(s, r.getInt("idsito", 0), false));
        s.on("ClassificaSettimanale.php", r -> classifica(s, r.getInt("idsito", 0), true));
        s.on("InserisciGiocatoreInSospeso.php", r -> inserisciGiocatore(s, r));
        s.on("ElencoPartiteInSospeso.php", r -> elencoPartite(s, r.getInt("idutente", 0)));
        s.on("ConfermaSfida.php", r -> confermaSfida(s, r.getInt("idgiocatoreinsospeso", 0)));
        s.on("ScaricaPrimaDomanda.php", r -> new JSONObject().put("iddomanda",
                prossimaDomanda(s, sfida(s, r.getInt("idsfida", 0)), r.getInt("idutente", 0))).toString());
        s.on("ScaricaQuiz.php", r -> scaricaQuiz(s, r));
        s.on("LogSfida.php", r -> logSfida(s, r));
        s.on("getPunteggio.php", r -> getPunteggio(s, r));
        s.on("UltimeSfide.php", r -> ultimeSfide(s, r.getInt("idutente", 0)));
        s.on("InviaFoto.php", r -> inviaFoto(s, r));
    }

    // ---- users, enrolment, points ----

    static JSONObject utente(Server s, int id) {
        for (JSONObject u : Server.items(s.list("account", "utenti"))) {
            if (u.optInt("ID") == id) return u;
        }
        return null;
    }

    static String campo(JSONObject u, String k) {
        return u == null ? "" : u.optString(k, "");
    }

    static JSONObject iscrizione(Server s, int idutente) {
        for (JSONObject i : Server.items(s.list("concorso", "iscritti"))) {
            if (i.optInt("idutente") == idutente) return i;
        }
        return null;
    }

    static String risultato(int n) throws JSONException {
        return new JSONObject().put("risultato", n).toString();
    }

    static long adesso() {
        return System.currentTimeMillis() / 1000;
    }

    static int idsito(Server s, JSONObject u) {
        JSONObject i = iscrizione(s, u == null ? 0 : u.optInt("ID"));
        return i == null ? 0 : i.optInt("idsito");
    }

    /** Writes points to the user's log (RiepilogoPunteggio, and the rankings sum it). */
    static void assegna(Server s, int idutente, int idsito, String nome, int punti) throws JSONException {
        s.list("concorso", "log").put(new JSONObject().put("idutente", idutente).put("idsito", idsito)
                .put("Timestamp", adesso()).put("Nome", nome).put("Punteggio", punti));
    }

    static JSONObject voce(Server s, int idpunteggio) {
        for (JSONObject p : Server.items(s.list("concorso", "punteggi"))) {
            if (p.optInt("IDPunteggio") == idpunteggio) return p;
        }
        return null;
    }

    /** Awards a catalogue entry; a one-off (UnaTantum) entry only once per user. */
    static void assegnaVoce(Server s, int idutente, int idsito, int idpunteggio) throws JSONException {
        JSONObject v = voce(s, idpunteggio);
        if (v == null) return;
        if (v.optInt("UnaTantum") == 1) {
            for (JSONObject l : Server.items(s.list("concorso", "log"))) {
                if (l.optInt("idutente") == idutente && v.optString("Nome").equals(l.optString("Nome"))) return;
            }
        }
        assegna(s, idutente, idsito, v.optString("Nome"), v.optInt("Punteggio"));
    }

    static int totale(Server s, int idutente) {
        int t = 0;
        for (JSONObject l : Server.items(s.list("concorso", "log"))) {
            if (l.optInt("idutente") == idutente) t += l.optInt("Punteggio");
        }
        return t;
    }

    /** Enrolment and its refresh on every Facebook login: friends' uids and page likes; idempotent. */
    static String logConcorso(Server s, Server.Request r) throws JSONException {
        int idutente = r.getInt("idutente", 0);
        int idsito = r.getInt("idsito", 0);
        if (utente(s, idutente) == null) return risultato(0);
        JSONObject i = iscrizione(s, idutente);
        if (i == null) {
            i = new JSONObject().put("idutente", idutente).put("idsito", idsito).put("amici", new JSONArray())
                    .put("mipiacetpplus", 0).put("mipiacebottega", 0);
            s.list("concorso", "iscritti").put(i);
            assegnaVoce(s, idutente, idsito, P_ISCRIZIONE);
        }
        String amici = r.secret("amici");
        if (amici != null && amici.trim().startsWith("{")) {
            JSONArray uids = new JSONArray();
            JSONArray a = new JSONObject(amici).optJSONArray("amici");
            for (int k = 0; a != null && k < a.length(); k++) {
                uids.put(a.getJSONObject(k).optString("uid"));
            }
            i.put("amici", uids);
        }
        if (r.getInt("mipiacetpplus", 0) == 1) {
            i.put("mipiacetpplus", 1);
            assegnaVoce(s, idutente, idsito, P_TPPLUS);
        }
        if (r.getInt("mipiacebottega", 0) == 1) {
            i.put("mipiacebottega", 1);
            assegnaVoce(s, idutente, idsito, P_BOTTEGA);
        }
        return risultato(1);
    }

    static boolean contiene(JSONArray a, String v) {
        for (int k = 0; a != null && k < a.length(); k++) {
            if (!v.isEmpty() && a.optString(k).equals(v)) return true;
        }
        return false;
    }

    /** App users who are the user's Facebook friends (either side's stored friend list names the other). */
    static String amici(Server s, int idutente) throws JSONException {
        JSONObject io = utente(s, idutente);
        JSONObject mia = iscrizione(s, idutente);
        JSONArray out = new JSONArray();
        for (JSONObject u : Server.items(s.list("account", "utenti"))) {
            int id = u.optInt("ID");
            if (io == null || id == idutente) continue;
            JSONObject sua = iscrizione(s, id);
            boolean amico = (mia != null && contiene(mia.optJSONArray("amici"), campo(u, "IDUtente")))
                    || (sua != null && contiene(sua.optJSONArray("amici"), campo(io, "IDUtente")));
            if (amico) {
                out.put(new JSONObject().put("Nome", campo(u, "Nome")).put("Cognome", campo(u, "Cognome"))
                        .put("Regid", campo(u, "Regid")).put("ImmagineUtente", campo(u, "ImmagineUtente")));
            }
        }
        return Server.wrap("amici", out);
    }

    // ---- prizes ----

    static JSONObject premio(Server s, String idpremio) {
        for (JSONObject p : Server.items(s.list("concorso", "premi"))) {
            if (p.optString("IDPremio").equals(idpremio)) return p;
        }
        return null;
    }

    static String controllaPremio(Server s, int idutente) throws JSONException {
        for (JSONObject c : Server.items(s.list("concorso", "premiscelti"))) {
            JSONObject p = premio(s, c.optString("idpremio"));
            if (c.optInt("idutente") == idutente && p != null) {
                return new JSONObject().put("risultato", p.optInt("IDPremio")).put("ImmaginePremio", p.optString("ImmaginePremio"))
                        .put("Nome", p.optString("Nome")).toString();
            }
        }
        return risultato(0);
    }

    /** Records (or replaces) the user's chosen prize, with the points he had when choosing it. */
    static String inserisciPremio(Server s, Server.Request r) throws JSONException {
        int idutente = r.getInt("idutente", 0);
        String idpremio = r.get("idpremio", "");
        if (utente(s, idutente) == null || premio(s, idpremio) == null) return risultato(0);
        JSONArray scelti = s.list("concorso", "premiscelti");
        for (int k = 0; k < scelti.length(); k++) {
            if (scelti.getJSONObject(k).optInt("idutente") == idutente) {
                scelti.remove(k);
                break;
            }
        }
        scelti.put(new JSONObject().put("idutente", idutente).put("idpremio", idpremio)
                .put("punti", totale(s, idutente)).put("Timestamp", adesso()));
        return risultato(1);
    }

    // ---- points log and rankings ----

    static String riepilogo(Server s, Server.Request r) throws JSONException {
        int idutente = r.getInt("idutente", 0);
        int idsito = r.getInt("idsito", 0);
        List<JSONObject> voci = new ArrayList<>();
        for (JSONObject l : Server.items(s.list("concorso", "log"))) {
            if (l.optInt("idutente") == idutente && l.optInt("idsito") == idsito) voci.add(l);
        }
        voci.sort((a, b) -> Long.compare(b.optLong("Timestamp"), a.optLong("Timestamp")));
        JSONArray out = new JSONArray();
        for (JSONObject l : voci) {
            out.put(new JSONObject().put("Timestamp", l.optLong("Timestamp")).put("Nome", l.optString("Nome"))
                    .put("Punteggio", l.optInt("Punteggio")));
        }
        return Server.wrap("punteggi", out);
    }

    /** Monday 00:00 of the current week, in seconds. */
    static long inizioSettimana() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTimeInMillis() / 1000;
    }

    /** Points per user of the site (of this week only when settimanale), highest first. */
    static String classifica(Server s, int idsito, boolean settimanale) throws JSONException {
        long da = settimanale ? inizioSettimana() : Long.MIN_VALUE;
        Map<Integer, Integer> punti = new HashMap<>();
        for (JSONObject l : Server.items(s.list("concorso", "log"))) {
            if (l.optInt("idsito") == idsito && l.optLong("Timestamp") >= da) {
                punti.merge(l.optInt("idutente"), l.optInt("Punteggio"), Integer::sum);
            }
        }
        List<Integer> ids = new ArrayList<>(punti.keySet());
        ids.sort((a, b) -> punti.get(b).equals(punti.get(a)) ? Integer.compare(a, b) : Integer.compare(punti.get(b), punti.get(a)));
        JSONArray out = new JSONArray();
        for (int id : ids) {
            JSONObject u = utente(s, id);
            if (u == null) continue;
            JSONObject o = new JSONObject().put(settimanale ? "IDUser" : "ID", id).put("Nome", campo(u, "Nome"))
                    .put("Cognome", campo(u, "Cognome")).put("ImmagineUtente", campo(u, "ImmagineUtente"))
                    .put("Punteggio", punti.get(id));
            if (settimanale) o.put("Regid", campo(u, "Regid"));
            out.put(o);
        }
        return Server.wrap("classifica", out);
    }

    // ---- challenges ----

    static int nuovoId(JSONArray a) {
        int max = 0;
        for (int k = 0; k < a.length(); k++) max = Math.max(max, a.optJSONObject(k).optInt("ID"));
        return max + 1;
    }

    static JSONObject giocatore(Server s, int id) {
        for (JSONObject g : Server.items(s.list("concorso", "giocatori"))) {
            if (g.optInt("ID") == id) return g;
        }
        return null;
    }

    static JSONObject sfida(Server s, int id) {
        for (JSONObject f : Server.items(s.list("concorso", "sfide"))) {
            if (f.optInt("ID") == id) return f;
        }
        return null;
    }

    /** The pending-player row of a user in a challenge. */
    static JSONObject riga(Server s, int idsfida, int idutente) {
        for (JSONObject g : Server.items(s.list("concorso", "giocatori"))) {
            if (g.optInt("idsfida") == idsfida && g.optInt("idutente") == idutente) return g;
        }
        return null;
    }

    /** A push as the GCM extras GCMIntentService reads, kept for the user's device (regid). */
    static void notifica(Server s, JSONObject u, String titolo, String testo, JSONObject messaggio) throws JSONException {
        // notifica only appends these extras to concorso.notifiche and sends nothing itself,
        // unlike a GCM send, which delivers them to the device registered under regid.
        s.list("concorso", "notifiche").put(new JSONObject().put("regid", campo(u, "Regid"))
                .put("message", messaggio.toString()).put("contentTitle", titolo).put("tickerText", titolo)
                .put("contentText", testo));
    }

    /** A challenge request: to the friend with that regid, or (idinvitato=0) to a random enrolled player. */
    static String inserisciGiocatore(Server s, Server.Request r) throws JSONException {
        int idutente = r.getInt("idutente", 0);
        JSONObject io = utente(s, idutente);
        JSONObject altro = null;
        int avversario;
        if (r.get("regidinvitato") != null) {
            for (JSONObject u : Server.items(s.list("account", "utenti"))) {
                if (u.optInt("ID") != idutente && !campo(u, "Regid").isEmpty() && campo(u, "Regid").equals(r.get("regidinvitato"))) altro = u;
            }
            avversario = altro == null ? 0 : altro.optInt("ID");
        } else {
            List<JSONObject> candidati = new ArrayList<>();
            for (JSONObject i : Server.items(s.list("concorso", "iscritti"))) {
                JSONObject u = utente(s, i.optInt("idutente"));
                if (u != null && u.optInt("ID") != idutente) candidati.add(u);
            }
            if (!candidati.isEmpty()) altro = candidati.get(CASO.nextInt(candidati.size()));
            avversario = 0;
        }
        if (io == null || altro == null) return risultato(0);
        JSONArray giocatori = s.list("concorso", "giocatori");
        int id = nuovoId(giocatori);
        long t = adesso();
        giocatori.put(new JSONObject().put("ID", id).put("idutente", idutente).put("idamico", altro.optInt("ID"))
                .put("avversario", avversario).put("idsfida", 0).put("status", IN_ATTESA).put("timestamp", t));
        giocatori.put(new JSONObject().put("ID", id + 1).put("idutente", altro.optInt("ID")).put("idamico", idutente)
                .put("avversario", idutente).put("idsfida", 0).put("status", RICEVUTA).put("timestamp", t)
                .put("richiesta", id));
        notifica(s, altro, "Nuova sfida", campo(io, "Nome") + " " + campo(io, "Cognome") + " ti ha sfidato",
                new JSONObject().put("tipologia", 8).put("Nome", campo(io, "Nome")).put("Cognome", campo(io, "Cognome"))
                        .put("IDSfida", 0));
        return risultato(1);
    }

    static String elencoPartite(Server s, int idutente) throws JSONException {
        SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy"), ora = new SimpleDateFormat("HH:mm");
        JSONArray out = new JSONArray();
        for (JSONObject g : Server.items(s.list("concorso", "giocatori"))) {
            if (g.optInt("idutente") != idutente || g.optInt("status") == CONCLUSA) continue;
            JSONObject amico = utente(s, g.optInt("idamico"));
            Date quando = new Date(g.optLong("timestamp") * 1000);
            out.put(new JSONObject().put("avversario", g.optInt("avversario")).put("idamico", g.optInt("idamico"))
                    .put("idsfida", g.optInt("idsfida")).put("idutente", idutente).put("status", g.optInt("status"))
                    .put("timestamp", g.optLong("timestamp")).put("cognomeamico", campo(amico, "Cognome"))
                    .put("nomeamico", campo(amico, "Nome")).put("immagineamico", campo(amico, "ImmagineUtente"))
                    .put("data", data.format(quando)).put("ora", ora.format(quando)).put("ID", g.optInt("ID")));
        }
        return Server.wrap("partite", out);
    }

    /** The invitee accepts: the challenge and its questions are made (once), the challenger's row becomes accepted. */
    static String confermaSfida(Server s, int idgiocatore) throws JSONException {
        JSONObject mia = giocatore(s, idgiocatore);
        if (mia == null || mia.optInt("status") != RICEVUTA) throw new IllegalArgumentException("nessuna sfida ricevuta " + idgiocatore);
        JSONObject sua = giocatore(s, mia.optInt("richiesta"));
        JSONObject f = sfida(s, mia.optInt("idsfida"));
        if (f == null) {
            List<Integer> domande = new ArrayList<>();
            for (JSONObject q : Server.items(s.list("concorso", "domande"))) domande.add(q.optInt("IDQuiz"));
            Collections.shuffle(domande, CASO);
            JSONArray scelte = new JSONArray();
            for (int k = 0; k < Math.min(DOMANDE_PER_SFIDA, domande.size()); k++) scelte.put(domande.get(k));
            JSONArray sfide = s.list("concorso", "sfide");
            f = new JSONObject().put("ID", nuovoId(sfide)).put("idutente1", mia.optInt("idamico"))
                    .put("idutente2", mia.optInt("idutente")).put("domande", scelte).put("timestamp", adesso())
                    .put("finito1", 0).put("finito2", 0);
            sfide.put(f);
            mia.put("idsfida", f.optInt("ID"));
            if (sua != null) sua.put("idsfida", f.optInt("ID")).put("status", ACCETTATA);
        }
        JSONObject u1 = utente(s, f.optInt("idutente1")), u2 = utente(s, f.optInt("idutente2"));
        return new JSONObject().put("iddomanda", prossimaDomanda(s, f, mia.optInt("idutente"))).put("idsfida", f.optInt("ID"))
                .put("idutente1", f.optInt("idutente1")).put("uid1", campo(u1, "IDUtente")).put("nome1", campo(u1, "Nome"))
                .put("cognome1", campo(u1, "Cognome")).put("immagine1", campo(u1, "ImmagineUtente"))
                .put("idutente2", f.optInt("idutente2")).put("uid2", campo(u2, "IDUtente")).put("nome2", campo(u2, "Nome"))
                .put("cognome2", campo(u2, "Cognome")).put("immagine2", campo(u2, "ImmagineUtente")).toString();
    }

    static List<JSONObject> risposte(Server s, int idsfida, int idutente) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Server.items(s.list("concorso", "risposte"))) {
            if (a.optInt("idsfida") == idsfida && a.optInt("idutente") == idutente) out.add(a);
        }
        out.sort((a, b) -> Integer.compare(a.optInt("NumeroDomanda"), b.optInt("NumeroDomanda")));
        return out;
    }

    /** The first question of the challenge the user has not answered yet; 0 when none is left. */
    static int prossimaDomanda(Server s, JSONObject f, int idutente) {
        if (f == null || (f.optInt("idutente1") != idutente && f.optInt("idutente2") != idutente)) return 0;
        JSONArray d = f.optJSONArray("domande");
        List<JSONObject> date = risposte(s, f.optInt("ID"), idutente);
        for (int k = 0; k < d.length(); k++) {
            boolean risposta = false;
            for (JSONObject a : date) risposta |= a.optInt("iddomanda") == d.optInt(k);
            if (!risposta) return d.optInt(k);
        }
        return 0;
    }

    static JSONObject domanda(Server s, int id) {
        for (JSONObject q : Server.items(s.list("concorso", "domande"))) {
            if (q.optInt("IDQuiz") == id) return q;
        }
        return null;
    }

    static Integer puntiSfida(Server s, int idsfida, int idutente) {
        List<JSONObject> date = risposte(s, idsfida, idutente);
        if (date.isEmpty()) return null;
        int t = 0;
        for (JSONObject a : date) t += a.optInt("Punti");
        return t;
    }

    static String scaricaQuiz(Server s, Server.Request r) throws JSONException {
        JSONObject q = domanda(s, r.getInt("iddomanda", 0));
        if (q == null) throw new IllegalArgumentException("domanda inesistente");
        JSONObject out = new JSONObject(q.toString());
        Integer p = puntiSfida(s, r.getInt("idsfida", 0), r.getInt("idutente", 0));
        out.put("punteggio", p == null ? JSONObject.NULL : p);
        return Server.wrap("quiz", out);
    }

    /** Points of one answer: 10 per difficulty level when right, plus a second for each second left. */
    static int punti(JSONObject q, int corretta, long tempo) {
        if (corretta != 1) return 0;
        return 10 * Math.max(1, q.optInt("Difficolta")) + (int) Math.max(0, q.optInt("Secondi") - tempo);
    }

    /** Stores one answer and names the next question (0 = done); resolves the challenge when both have finished. */
    static String logSfida(Server s, Server.Request r) throws JSONException {
        int idutente = r.getInt("idutente", 0);
        JSONObject f = sfida(s, r.getInt("idsfida", 0));
        int iddomanda = r.getInt("iddomanda", 0);
        JSONObject q = domanda(s, iddomanda);
        if (f == null || q == null || prossimaDomanda(s, f, idutente) != iddomanda) {
            return new JSONObject().put("iddomanda", prossimaDomanda(s, f, idutente)).toString();
        }
        int numero = 0;
        JSONArray d = f.getJSONArray("domande");
        for (int k = 0; k < d.length(); k++) if (d.optInt(k) == iddomanda) numero = k + 1;
        int corretta = r.getInt("corretta", 0) == 1 ? 1 : 0;
        long tempo = r.getInt("tempotrascorso", 0);
        s.list("concorso", "risposte").put(new JSONObject().put("idsfida", f.optInt("ID")).put("idutente", idutente)
                .put("iddomanda", iddomanda).put("NumeroDomanda", numero).put("Corretta", corretta)
                .put("Punti", punti(q, corretta, tempo)).put("tempotrascorso", tempo));
        int prossima = prossimaDomanda(s, f, idutente);
        if (prossima == 0) finito(s, f, idutente);
        return new JSONObject().put("iddomanda", prossima).toString();
    }

    static void finito(Server s, JSONObject f, int idutente) throws JSONException {
        boolean primo = f.optInt("idutente1") == idutente;
        f.put(primo ? "finito1" : "finito2", 1);
        int altro = primo ? f.optInt("idutente2") : f.optInt("idutente1");
        JSONObject u = utente(s, idutente), a = utente(s, altro);
        int mie = puntiSfida(s, f.optInt("ID"), idutente);
        assegna(s, idutente, idsito(s, u), "Sfida con " + campo(a, "Nome") + " " + campo(a, "Cognome"), mie);
        JSONObject riga = riga(s, f.optInt("ID"), idutente);
        if (riga != null) riga.put("status", ATTESA_AVVERSARIO);
        if (f.optInt("finito1") == 1 && f.optInt("finito2") == 1) {
            int sue = puntiSfida(s, f.optInt("ID"), altro);
            if (mie != sue) {
                int vincitore = mie > sue ? idutente : altro;
                assegnaVoce(s, vincitore, idsito(s, utente(s, vincitore)), P_VITTORIA);
            }
            f.put("concluso", adesso());
            for (int id : new int[] {idutente, altro}) {
                JSONObject g = riga(s, f.optInt("ID"), id);
                if (g != null) g.put("status", CONCLUSA);
                notifica(s, utente(s, id), "Sfida conclusa", "Guarda il risultato della sfida",
                        new JSONObject().put("tipologia", 9).put("IDSfida", f.optInt("ID")));
            }
        }
    }

    static JSONArray dettaglio(Server s, int idsfida, int idutente) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : risposte(s, idsfida, idutente)) {
            out.put(new JSONObject().put("NumeroDomanda", a.optInt("NumeroDomanda")).put("Corretta", a.optInt("Corretta"))
                    .put("Punti", a.optInt("Punti")));
        }
        return out;
    }

    /** riepilogo with the asking user as player 1; dettaglio1 = that player's answers, dettaglio2 = the other's. */
    static String getPunteggio(Server s, Server.Request r) throws JSONException {
        JSONObject f = sfida(s, r.getInt("idsfida", 0));
        int id1 = r.getInt("idutente", 0);
        if (f == null) throw new IllegalArgumentException("sfida inesistente");
        boolean primo = f.optInt("idutente1") == id1;
        int id2 = primo ? f.optInt("idutente2") : f.optInt("idutente1");
        String azione = r.get("azione", "");
        if (azione.equals("dettaglio1")) return Server.wrap("punteggi", dettaglio(s, f.optInt("ID"), id1));
        if (azione.equals("dettaglio2")) return Server.wrap("punteggi", dettaglio(s, f.optInt("ID"), id2));
        JSONObject u1 = utente(s, id1), u2 = utente(s, id2);
        Integer p1 = puntiSfida(s, f.optInt("ID"), id1), p2 = puntiSfida(s, f.optInt("ID"), id2);
        return Server.wrap("riepilogo", new JSONObject()
                .put("punteggio1", p1 == null ? JSONObject.NULL : p1).put("punteggio2", p2 == null ? JSONObject.NULL : p2)
                .put("nomeid1", campo(u1, "Nome")).put("cognomeid1", campo(u1, "Cognome"))
                .put("immagineutenteid1", campo(u1, "ImmagineUtente")).put("id1", id1)
                .put("finito1", f.optInt(primo ? "finito1" : "finito2"))
                .put("nomeid2", campo(u2, "Nome")).put("cognomeid2", campo(u2, "Cognome"))
                .put("immagineutenteid2", campo(u2, "ImmagineUtente")).put("id2", id2)
                .put("finito2", f.optInt(primo ? "finito2" : "finito1")));
    }

    /** The user's concluded challenges, newest first, the user as player 1. */
    static String ultimeSfide(Server s, int idutente) throws JSONException {
        SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy"), ora = new SimpleDateFormat("HH:mm");
        List<JSONObject> finite = new ArrayList<>();
        for (JSONObject f : Server.items(s.list("concorso", "sfide"))) {
            if (f.has("concluso") && (f.optInt("idutente1") == idutente || f.optInt("idutente2") == idutente)) finite.add(f);
        }
        finite.sort((a, b) -> Long.compare(b.optLong("concluso"), a.optLong("concluso")));
        JSONArray out = new JSONArray();
        for (JSONObject f : finite) {
            int altro = f.optInt("idutente1") == idutente ? f.optInt("idutente2") : f.optInt("idutente1");
            JSONObject u1 = utente(s, idutente), u2 = utente(s, altro);
            Date quando = new Date(f.optLong("timestamp") * 1000);
            Integer p1 = puntiSfida(s, f.optInt("ID"), idutente), p2 = puntiSfida(s, f.optInt("ID"), altro);
            out.put(new JSONObject().put("data", data.format(quando)).put("ora", ora.format(quando)).put("idsfida", f.optInt("ID"))
                    .put("punteggio1", p1 == null ? 0 : p1).put("punteggio2", p2 == null ? 0 : p2)
                    .put("id1", idutente).put("nome1", campo(u1, "Nome")).put("cognome1", campo(u1, "Cognome"))
                    .put("immagineutente1", campo(u1, "ImmagineUtente"))
                    .put("id2", altro).put("nome2", campo(u2, "Nome")).put("cognome2", campo(u2, "Cognome"))
                    .put("immagineutente2", campo(u2, "ImmagineUtente")));
        }
        return Server.wrap("sfide", out);
    }

    /** A contest photo (the JPEG is the body): kept, and its points awarded. */
    static String inviaFoto(Server s, Server.Request r) throws JSONException {
        int idutente = r.getInt("idutente", 0);
        if (utente(s, idutente) == null || r.body.length == 0) return risultato(0);
        int idsito = r.getInt("idsito", 0);
        s.list("concorso", "foto").put(new JSONObject().put("idutente", idutente).put("idsito", idsito)
                .put("byte", r.body.length).put("Timestamp", adesso()));
        assegnaVoce(s, idutente, idsito, P_FOTO);
        return risultato(1);
    }
}
