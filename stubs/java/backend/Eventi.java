/* Part of the replacement backend (see Server): the endpoints of events, offers and news.
 * Data under "eventi": "categorie" (event categories: ID, IDMacroCategoria, Categoria and the
 * name in each language of R.array.lingue), "eventi" and "offerte" (each with its venue or
 * promoter as a place id of s.list("luoghi","strutture"), start and end as epoch seconds in
 * "Inizio"/"Fine"), "commenti", "zone", "feed", "articoli" and "eventifacebook" (what the
 * Facebook sync posts). Macro-categories and offer categories are the startup menus
 * (s.list("avvio","menueventi"), s.list("avvio","menuofferte")); town names s.list("avvio","comuni").
 * Lists hold only what has not ended yet, in start order. */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Maps each endpoint name to a handler through Server.on, and each handler reads the lists kept by
 * Server, joins every event or offer with its venue and town by id, and returns JSON text. The
 * list endpoints first take only items whose end has not passed, sorted by start, then drop any
 * that fail a requested town or category filter. They add Rome-time date fields and a distance
 * from the request's lat/lon, then strip the raw timestamps. Comments, Facebook events and their
 * updates are written straight into those shared lists, so later requests see them. A lookup by an
 * id that matches no venue, category or record throws JSONException instead of returning an empty
 * reply.
 */
final class Eventi {

    private static final String AREA = "eventi";
    private static final ZoneId FUSO = ZoneId.of("Europe/Rome");
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter ORA = DateTimeFormatter.ofPattern("HH:mm");
    /** Shown as no distance by the app (it prints only values under 3000 km). */
    private static final double SENZA_POSIZIONE = 9999;

    private Eventi() {
    }

    static void registra(Server s) {
        s.on("getEventiNuovo.php", r -> Server.wrap("eventi", eventi(s, r)));
        s.on("getEvento.php", r -> evento(s, trova(s, "eventi", "IDEvento", r.getInt("idevento", -1))).toString());
        s.on("ScaricaCategorieEventiNuovo.php", r -> categorieEventi(s, r.getInt("macro", 0)));
        s.on("ControllaCommenti.php", r -> "inserimento".equals(r.get("azione")) ? inserisciCommento(s, r) : commenti(s, r));
        s.on("getOfferteCommerciali.php", r -> Server.wrap("offerte", offerte(s, r)));
        s.on("getOfferta.php", r -> offerta(s, trova(s, "offerte", "IDOfferta", r.getInt("idofferta", -1))).toString());
        s.on("getImmaginiOfferta.php", r -> {
            JSONArray immagini = trova(s, "offerte", "IDOfferta", r.getInt("id", -1)).getJSONArray("immagini");
            JSONArray out = new JSONArray();
            for (int i = 0; i < immagini.length(); i++)
                out.put(new JSONObject().put("Immagine", immagini.getString(i)));
            return Server.wrap("immagini", out);
        });
        s.on("SottocategorieOfferte.php", r -> categorieOfferte(s));
        s.on("Struttura.php", r -> Server.wrap("struttura", struttura(s, r)));
        s.on("getZoneFeed.php", r -> news(s, r));
        s.on("eventidafacebook.php", r -> eventoFacebook(s, r));
    }

    // ---- events ----

    private static JSONArray eventi(Server s, Server.Request r) throws JSONException {
        int comune = r.getInt("comune", 0), categoria = r.getInt("categoria", 0), macro = r.getInt("macrocategoria", 0);
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject e : attuali(s, "eventi")) {
            JSONObject luogo = luogo(s, e.getInt("IDStruttura"));
            JSONObject cat = trova(s, "categorie", "ID", e.getInt("IDCategoria"));
            if (comune > 0 && luogo.getInt("IDComune") != comune) continue;
            if (categoria > 0 && cat.getInt("ID") != categoria) continue;
            if (macro > 0 && cat.getInt("IDMacroCategoria") != macro) continue;
            JSONObject o = evento(s, e);
            date(o, e);
            o.put("Distanza", distanza(r, luogo));
            o.remove("TimestampInizio");
            o.remove("TimestampFine");
            lista.add(o);
        }
        return new JSONArray(lista);
    }

    /** One event in the shape of getEvento.php: its own fields and its venue's. */
    private static JSONObject evento(Server s, JSONObject e) throws JSONException {
        JSONObject luogo = luogo(s, e.getInt("IDStruttura"));
        return new JSONObject()
                .put("IDEvento", String.valueOf(e.getInt("IDEvento")))
                .put("NomeEvento", e.getString("NomeEvento"))
                .put("ImmagineEvento", e.getString("ImmagineEvento"))
                .put("Descrizione", e.getString("Descrizione"))
                .put("IDCategoria", String.valueOf(e.getInt("IDCategoria")))
                .put("Categoria", trova(s, "categorie", "ID", e.getInt("IDCategoria")).getString("Categoria"))
                .put("Youtube", e.getString("Youtube"))
                .put("YoutubeEN", e.getString("YoutubeEN"))
                .put("IDStruttura", String.valueOf(luogo.getInt("IDStruttura")))
                .put("IDLocationCategorizzata", String.valueOf(luogo.getInt("IDLocationCategorizzata")))
                .put("NomeStruttura", luogo.getString("Nome"))
                .put("Indirizzo", luogo.getString("Indirizzo"))
                .put("NumeroCivico", luogo.getString("NumeroCivico"))
                .put("ComuneEvento", comune(s, luogo.getInt("IDComune")))
                .put("IDComuneEvento", luogo.getInt("IDComune"))
                .put("Cap", luogo.getString("Cap"))
                .put("Latitudine", String.valueOf(luogo.getDouble("Latitudine")))
                .put("Longitudine", String.valueOf(luogo.getDouble("Longitudine")))
                .put("Feature", String.valueOf(luogo.getInt("Feature")))
                .put("TimestampInizio", e.getLong("Inizio"))
                .put("TimestampFine", e.getLong("Fine"));
    }

    /** The event categories of a macro-category (all of them for 0). */
    private static String categorieEventi(Server s, int macro) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : Server.items(s.list(AREA, "categorie")))
            if (macro <= 0 || c.getInt("IDMacroCategoria") == macro) out.put(c);
        return Server.wrap("categorieeventi", out);
    }

    // ---- comments ----

    private static String commenti(Server s, Server.Request r) throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject c : Server.items(s.list(AREA, "commenti"))) {
            if (!c.getString("IDCommentato").equals(r.get("idcommentato", "")) || c.getInt("TipologiaCommentato") != r.getInt("tipologiacommentato", -1)
                    || !c.getString("IDSito").equals(r.get("idsito", ""))) continue;
            JSONObject utente = utente(s, c.getString("IDUtente"));
            lista.add(new JSONObject().put("Nome", utente.getString("Nome")).put("Cognome", utente.getString("Cognome"))
                    .put("Commento", c.getString("Commento")).put("TimestampInserimento", c.getLong("TimestampInserimento")));
        }
        // Newest first.
        lista.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("TimestampInserimento")).reversed());
        return Server.wrap("commenti", new JSONArray(lista));
    }

    /** Stores a comment of a known user; an empty one, or one of an unknown user, is refused. */
    private static String inserisciCommento(Server s, Server.Request r) throws JSONException {
        String commento = r.get("commento", "").trim();
        String idutente = r.get("iduser", "");
        if (commento.isEmpty() || utente(s, idutente) == null) {
            return new JSONObject().put("esito", 0).toString();
        }
        s.list(AREA, "commenti").put(new JSONObject().put("IDCommentato", r.get("idcommentato", ""))
                .put("TipologiaCommentato", r.getInt("tipologiacommentato", 0)).put("IDSito", r.get("idsito", ""))
                .put("IDUtente", idutente).put("Commento", commento)
                .put("TimestampInserimento", System.currentTimeMillis() / 1000));
        return new JSONObject().put("esito", 1).toString();
    }

    /** The user whose ID or IDUtente is the given one, or null. */
    private static JSONObject utente(Server s, String id) {
        if (id.isEmpty() || id.equals("0")) return null;
        for (JSONObject u : Server.items(s.list("account", "utenti")))
            if (id.equals(u.optString("ID")) || id.equals(u.optString("IDUtente"))) return u;
        return null;
    }

    // ---- offers ----

    private static JSONArray offerte(Server s, Server.Request r) throws JSONException {
        int comune = r.getInt("comune", 0), categoria = r.getInt("categoria", 0);
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject e : attuali(s, "offerte")) {
            JSONObject luogo = luogo(s, e.getInt("IDPromotore"));
            if (comune > 0 && luogo.getInt("IDComune") != comune) continue;
            if (categoria > 0 && e.getInt("IDCategoria") != categoria) continue;
            JSONObject o = offerta(s, e);
            date(o, e);
            o.put("NomePromotore", o.remove("NomeStruttura"));
            o.put("Distanza", distanza(r, luogo));
            o.put("Youtube", e.getString("Youtube")).put("YoutubeEN", e.getString("YoutubeEN"));
            o.remove("TimestampInizio");
            o.remove("TimestampFine");
            lista.add(o);
        }
        return new JSONArray(lista);
    }

    /** One offer in the shape of getOfferta.php: its own fields and its promoter's. */
    private static JSONObject offerta(Server s, JSONObject e) throws JSONException {
        JSONObject luogo = luogo(s, e.getInt("IDPromotore"));
        return new JSONObject()
                .put("IDOfferta", e.getInt("IDOfferta"))
                .put("NomeOfferta", e.getString("NomeOfferta"))
                .put("ImmagineOfferta", e.getString("ImmagineOfferta"))
                .put("Descrizione", e.getString("Descrizione"))
                .put("IDCategoria", e.getInt("IDCategoria"))
                .put("Categoria", categoriaOfferta(s, e.getInt("IDCategoria")).getString("Categoria"))
                .put("IDPromotore", luogo.getInt("IDStruttura"))
                .put("TipologiaPromotore", "struttura")
                .put("NomeStruttura", luogo.getString("Nome"))
                .put("Indirizzo", luogo.getString("Indirizzo"))
                .put("NumeroCivico", luogo.getString("NumeroCivico"))
                .put("ComuneOfferta", comune(s, luogo.getInt("IDComune")))
                .put("IDComuneOfferta", luogo.getInt("IDComune"))
                .put("Cap", luogo.getString("Cap"))
                .put("Latitudine", luogo.getDouble("Latitudine"))
                .put("Longitudine", luogo.getDouble("Longitudine"))
                .put("Feature", String.valueOf(luogo.getInt("Feature")))
                .put("TimestampInizio", e.getLong("Inizio"))
                .put("TimestampFine", e.getLong("Fine"));
    }

    /** The offer categories of the offers menu, each with the number of current offers. */
    private static String categorieOfferte(Server s) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : Server.items(s.list("avvio", "menuofferte"))) {
            if (c.optInt("isAnnuncio") != 0) continue;
            int numero = 0;
            for (JSONObject o : attuali(s, "offerte"))
                if (o.getInt("IDCategoria") == c.getInt("IDCategoria")) numero++;
            out.put(new JSONObject().put("idcategoria", c.getInt("IDCategoria")).put("categoria", c.optString("Categoria"))
                    .put("numerorecord", String.valueOf(numero)));
        }
        return Server.wrap("categorie", out);
    }

    private static JSONObject categoriaOfferta(Server s, int id) throws JSONException {
        for (JSONObject c : Server.items(s.list("avvio", "menuofferte")))
            if (c.optInt("isAnnuncio") == 0 && c.getInt("IDCategoria") == id) return c;
        throw new JSONException("categoria offerte " + id + " non trovata");
    }

    /** The promoter of an offer (Struttura.php?id=), with its distance as text. */
    private static JSONObject struttura(Server s, Server.Request r) throws JSONException {
        JSONObject p = luogo(s, r.getInt("id", -1));
        double lat = r.getDouble("latitudine", Double.NaN), lon = r.getDouble("longitudine", Double.NaN);
        double km = Double.isNaN(lat) || Double.isNaN(lon) ? SENZA_POSIZIONE : Server.km(lat, lon, p.getDouble("Latitudine"), p.getDouble("Longitudine"));
        String categoria = "", sottocategoria = "";
        for (JSONObject c : Server.items(s.list("luoghi", "categorie")))
            if (c.optInt("IDCategoria") == p.getInt("IDCategoria")) categoria = c.optString("Categoria");
        for (JSONObject c : Server.items(s.list("luoghi", "sottocategorie")))
            if (c.optInt("idsottocategoria") == p.getInt("IDSottocategoria")) sottocategoria = c.optString("sottocategoria");
        return new JSONObject().put("ID", p.getInt("IDStruttura")).put("immagine", p.getString("immagine"))
                .put("Nome", p.getString("Nome")).put("Indirizzo", p.getString("Indirizzo"))
                .put("NumeroCivico", p.getString("NumeroCivico")).put("Comune", comune(s, p.getInt("IDComune")))
                .put("Cap", p.getString("Cap")).put("Descrizione", p.getString("Descrizione"))
                .put("Feature", p.getInt("Feature")).put("Latitudine", p.getDouble("Latitudine"))
                .put("Longitudine", p.getDouble("Longitudine")).put("Youtube", p.getString("Youtube"))
                .put("YoutubeEN", p.getString("YoutubeEN")).put("CategoriaLocation", categoria)
                .put("SottocategoriaLocation", sottocategoria).put("Dettagli", p.getString("Dettagli"))
                .put("Booking", p.getString("Booking")).put("URLBooking", p.getString("URLBooking"))
                .put("IDLocationCategorizzata", p.getInt("IDLocationCategorizzata"))
                .put("IDCategoria", p.getInt("IDCategoria")).put("IDSottocategoria", p.getInt("IDSottocategoria"))
                .put("distanza", String.format(java.util.Locale.ROOT, "%.2f", km));
    }

    // ---- news ----

    private static String news(Server s, Server.Request r) throws JSONException {
        int zona = r.getInt("idzona", -1);
        switch (r.getInt("azione", 0)) {
            case 1:
                return Server.wrap("zone", s.list(AREA, "zone"));
            case 3: {
                JSONArray out = new JSONArray();
                for (JSONObject f : Server.items(s.list(AREA, "feed")))
                    if (f.getInt("IDZona") == zona)
                        out.put(new JSONObject().put("IDFeed", f.getInt("IDFeed")).put("Titolo", f.getString("Titolo"))
                                .put("Url", f.getString("Url")).put("numeroarticoli", articoli(s, f.getInt("IDFeed"), -1).size()));
                return Server.wrap("vocimenu", out);
            }
            case 2:
                return Server.wrap("articoli", new JSONArray(articoli(s, -1, zona)));
            case 4:
                return Server.wrap("articoli", new JSONArray(articoli(s, r.getInt("idfeed", -1), -1)));
            default:
                throw new JSONException("azione sconosciuta");
        }
    }

    /** The articles of one feed, or of every feed of a zone, newest first. */
    private static List<JSONObject> articoli(Server s, int feed, int zona) throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject a : Server.items(s.list(AREA, "articoli"))) {
            int idfeed = a.getInt("IDFeed");
            if (feed > 0 ? idfeed != feed : trova(s, "feed", "IDFeed", idfeed).getInt("IDZona") != zona) continue;
            lista.add(new JSONObject().put("titolo", a.getString("titolo")).put("immagine", a.get("immagine"))
                    .put("datapubblicazione", a.getString("datapubblicazione")).put("link", a.getString("link")));
        }
        lista.sort(Comparator.comparing((JSONObject a) -> a.optString("datapubblicazione")).reversed());
        return lista;
    }

    // ---- Facebook sync ----

    /** Stores (or updates, by eid) an event the Facebook sync posts. */
    private static String eventoFacebook(Server s, Server.Request r) throws JSONException {
        String eid = r.get("eid", "");
        if (eid.isEmpty()) return new JSONObject().put("esito", 0).toString();
        JSONArray lista = s.list(AREA, "eventifacebook");
        JSONObject evento = null;
        for (JSONObject e : Server.items(lista))
            if (eid.equals(e.optString("eid"))) evento = e;
        if (evento == null) {
            evento = new JSONObject();
            lista.put(evento);
        }
        for (java.util.Map.Entry<String, String> p : r.params.entrySet())
            evento.put(p.getKey(), p.getValue());
        return new JSONObject().put("esito", 1).toString();
    }

    // ---- shared ----

    /** The events or offers that have not ended yet, in start order. */
    private static List<JSONObject> attuali(Server s, String chiave) {
        long adesso = System.currentTimeMillis() / 1000;
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject e : Server.items(s.list(AREA, chiave)))
            if (e.optLong("Fine") >= adesso) lista.add(e);
        lista.sort(Comparator.comparingLong(e -> e.optLong("Inizio")));
        return lista;
    }

    /** The date fields of the lists; a started item shows today's weekday, day and month. */
    private static void date(JSONObject o, JSONObject e) throws JSONException {
        ZonedDateTime inizio = Instant.ofEpochSecond(e.getLong("Inizio")).atZone(FUSO);
        ZonedDateTime fine = Instant.ofEpochSecond(e.getLong("Fine")).atZone(FUSO);
        ZonedDateTime adesso = ZonedDateTime.now(FUSO);
        ZonedDateTime giorno = inizio.isBefore(adesso) ? adesso : inizio;
        o.put("datainizio", DATA.format(inizio)).put("datafine", DATA.format(fine))
                .put("orainizio", ORA.format(inizio)).put("orafine", ORA.format(fine))
                // R.array.giornisettimana starts from Sunday.
                .put("giornosettimana", giorno.getDayOfWeek().getValue() % 7)
                .put("giorno", giorno.getDayOfMonth()).put("mese", giorno.getMonthValue())
                .put("giornofine", fine.getDayOfMonth()).put("mesefine", fine.getMonthValue());
    }

    /** Km from the request's lat/lon to the place; no position gives a distance the app hides. */
    private static double distanza(Server.Request r, JSONObject luogo) throws JSONException {
        double lat = r.getDouble("lat", Double.NaN), lon = r.getDouble("lon", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) return SENZA_POSIZIONE;
        return Server.km(lat, lon, luogo.getDouble("Latitudine"), luogo.getDouble("Longitudine"));
    }

    private static JSONObject trova(Server s, String chiave, String campo, int valore) throws JSONException {
        for (JSONObject o : Server.items(s.list(AREA, chiave)))
            if (o.getInt(campo) == valore) return o;
        throw new JSONException(chiave + " " + campo + "=" + valore + " non trovato");
    }

    private static JSONObject luogo(Server s, int id) throws JSONException {
        for (JSONObject p : Server.items(s.list("luoghi", "strutture")))
            if (p.getInt("IDStruttura") == id) return p;
        throw new JSONException("struttura " + id + " non trovata");
    }

    private static String comune(Server s, int id) {
        for (JSONObject c : Server.items(s.list("avvio", "comuni")))
            if (c.optInt("IDComune") == id) return c.optString("Comune");
        return "";
    }
}
