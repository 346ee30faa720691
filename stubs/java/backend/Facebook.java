/*
 * A plain stand-in for Facebook's Graph API (graph.facebook.com, a sign-in service that is not
 * rebuilt), part of the replacement backend (see Server) and reached like the Google Translate
 * stand-in: through the hosts file and the TLS listener on 443. It answers the GETs that the
 * app's Facebook SDK 3.23.1 sends as https://graph.facebook.com/v2.2/<path>?...&access_token=...:
 * the user the token names ("me") or any object by id (user, place, event), with the fields asked
 * for (their default fields without "fields"); "<user>/friends", with installed=true for the
 * friends who use the app (an account user whose IDUtente is their id); "<user>/events/<edge>"
 * (attending, maybe, declined, not_replied from each event's rsvp; created from its owner); and
 * FQL rows of page_fan ("fql?q=SELECT page_id FROM page_fan WHERE uid=me() AND page_id=N").
 * Everything comes from the seed area "facebook": "utenti" (token, id, names, birthday MM/dd/yyyy,
 * gender, email, picture and cover URLs, location as a place id), "luoghi" (places with
 * latitude/longitude), "amicizie" (friend pairs of ids), "eventi" (with owner, cover URL and
 * "rsvp": id -> edge) and "mipiace" (page likes). An unknown token gets Graph's OAuthException 190,
 * an unknown object or path Graph's error 100, both with HTTP 400.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Facebook {

    private static final String AREA = "facebook", VERSIONE = "/v2.2/";
    /** The fields Graph gives when the request names none. */
    private static final List<String> UTENTE = Arrays.asList("id", "name", "first_name", "last_name", "gender"),
            LUOGO = Arrays.asList("id", "name", "location"),
            EVENTO = Arrays.asList("id", "name", "description", "start_time", "end_time", "timezone", "location", "venue", "owner"),
            DI_UN_EVENTO = Arrays.asList("id", "name", "start_time", "timezone", "location", "rsvp_status");
    private static final Pattern CONDIZIONE = Pattern.compile("(\\w+)\\s*=\\s*([\\w()]+)");

    private Facebook() {
    }

    static void registra(Server s) {
        s.on(VERSIONE, r -> grafo(s, r));
    }

    private static String grafo(Server s, Server.Request r) throws JSONException {
        JSONObject io = trova(s, "utenti", "token", r.get("access_token", ""));
        if (io == null) {
            return errore(r, 190, "OAuthException", "Invalid OAuth access token.");
        }
        List<String> parti = new ArrayList<>();
        for (String p : r.path.substring(VERSIONE.length()).split("/")) {
            if (!p.isEmpty()) {
                parti.add(p.equals("me") ? io.getString("id") : p);
            }
        }
        if (parti.equals(Arrays.asList("fql"))) {
            return fql(s, io, r.get("q", ""));
        }
        String id = parti.isEmpty() ? "" : parti.get(0);
        JSONObject utente = trova(s, "utenti", "id", id), evento = trova(s, "eventi", "id", id);
        if (parti.size() == 1 && utente != null) {
            return campi(utente(s, utente), r.get("fields"), UTENTE).toString();
        }
        if (parti.size() == 1 && trova(s, "luoghi", "id", id) != null) {
            return campi(luogo(s, id), r.get("fields"), LUOGO).toString();
        }
        if (parti.size() == 1 && evento != null) {
            return campi(evento(s, evento, ""), r.get("fields"), EVENTO).toString();
        }
        if (utente != null && parti.size() == 2 && parti.get(1).equals("friends")) {
            JSONArray out = new JSONArray(), coppie = s.list(AREA, "amicizie");
            for (int i = 0; i < coppie.length(); i++) {
                JSONArray coppia = coppie.getJSONArray(i);
                int lato = coppia.getString(0).equals(id) ? 0 : coppia.getString(1).equals(id) ? 1 : -1;
                if (lato >= 0) {
                    JSONObject amico = trova(s, "utenti", "id", coppia.getString(1 - lato));
                    out.put(campi(utente(s, amico), r.get("fields"), Arrays.asList("id", "name")));
                }
            }
            return Server.wrap("data", out);
        }
        if (utente != null && parti.size() == 3 && parti.get(1).equals("events")) {
            JSONArray out = new JSONArray();
            for (JSONObject e : Server.items(s.list(AREA, "eventi"))) {
                String risposta = e.getJSONObject("rsvp").optString(id);
                if (parti.get(2).equals(risposta) || parti.get(2).equals("created") && e.getString("owner").equals(id)) {
                    out.put(campi(evento(s, e, risposta), r.get("fields"), DI_UN_EVENTO));
                }
            }
            return Server.wrap("data", out);
        }
        return errore(r, 100, "GraphMethodException", "Unsupported get request.");
    }

    /** The rows of page_fan for the query's uid (me() is the token's user) and page_id. */
    private static String fql(Server s, JSONObject io, String q) throws JSONException {
        String uid = "", pagina = "";
        Matcher m = CONDIZIONE.matcher(q);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase("uid")) {
                uid = m.group(2).equals("me()") ? io.getString("id") : m.group(2);
            } else if (m.group(1).equalsIgnoreCase("page_id")) {
                pagina = m.group(2);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : Server.items(s.list(AREA, "mipiace"))) {
            if (p.getString("uid").equals(uid) && p.getString("page_id").equals(pagina)) {
                out.put(new JSONObject().put("page_id", Long.parseLong(pagina)));
            }
        }
        return Server.wrap("data", out);
    }

    /** A user as Graph gives it; installed only for one who uses the app. */
    private static JSONObject utente(Server s, JSONObject u) throws JSONException {
        JSONObject o = new JSONObject().put("id", u.getString("id"))
                .put("name", nome(u))
                .put("first_name", u.getString("first_name")).put("last_name", u.getString("last_name"))
                .put("birthday", u.getString("birthday")).put("gender", u.getString("gender")).put("email", u.getString("email"))
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", u.getString("picture")).put("is_silhouette", false)))
                .put("cover", new JSONObject().put("source", u.getString("cover")).put("offset_y", 0))
                .put("location", new JSONObject().put("id", u.getString("location"))
                        .put("name", trova(s, "luoghi", "id", u.getString("location")).getString("name")));
        for (JSONObject a : Server.items(s.list("account", "utenti"))) {
            if (a.optString("IDUtente").equals(u.getString("id"))) {
                o.put("installed", true);
            }
        }
        return o;
    }

    private static String nome(JSONObject u) throws JSONException {
        return u.getString("first_name") + " " + u.getString("last_name");
    }

    private static JSONObject luogo(Server s, String id) throws JSONException {
        JSONObject l = trova(s, "luoghi", "id", id);
        return new JSONObject().put("id", id).put("name", l.getString("name")).put("location", new JSONObject()
                .put("latitude", l.getDouble("latitude")).put("longitude", l.getDouble("longitude")));
    }

    /** An event as Graph gives it, with the user's rsvp_status when given. */
    private static JSONObject evento(Server s, JSONObject e, String risposta) throws JSONException {
        JSONObject owner = trova(s, "utenti", "id", e.getString("owner"));
        JSONObject o = new JSONObject();
        for (String k : Arrays.asList("id", "name", "description", "start_time", "end_time", "timezone", "location", "venue")) {
            o.putOpt(k, e.opt(k));
        }
        o.put("owner", new JSONObject().put("id", owner.getString("id"))
                .put("name", nome(owner)));
        o.put("cover", new JSONObject().put("source", e.getString("cover")).put("offset_y", 0));
        if (!risposta.isEmpty()) {
            o.put("rsvp_status", risposta);
        }
        return o;
    }

    /** Only the fields asked for ("a,b, c"), or the default ones; Graph always gives the id. */
    private static JSONObject campi(JSONObject tutto, String fields, List<String> predefiniti) throws JSONException {
        List<String> chiesti = new ArrayList<>(predefiniti);
        if (fields != null) {
            chiesti.clear();
            chiesti.add("id");
            for (String f : fields.split(",")) {
                chiesti.add(f.trim());
            }
        }
        JSONObject out = new JSONObject();
        for (String k : chiesti) {
            if (tutto.has(k)) {
                out.put(k, tutto.get(k));
            }
        }
        return out;
    }

    private static JSONObject trova(Server s, String chiave, String campo, String valore) {
        for (JSONObject o : Server.items(s.list(AREA, chiave))) {
            if (!valore.isEmpty() && o.optString(campo).equals(valore)) {
                return o;
            }
        }
        return null;
    }

    /** Graph's error answer, with HTTP 400. */
    private static String errore(Server.Request r, int codice, String tipo, String messaggio) throws JSONException {
        r.status = 400;
        return Server.wrap("error", new JSONObject().put("message", messaggio).put("type", tipo).put("code", codice));
    }
}
