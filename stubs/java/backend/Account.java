/*
 * Part of the replacement backend (see Server): the endpoints of user accounts (registration,
 * e-mail and Facebook login, profile), the address pickers (nations, regions, provinces, towns),
 * private messages, and the stand-in for Google Translate v2 (reached through the
 * hosts file as https://www.googleapis.com/language/translate/v2, translating word by word from
 * the glossary in the data). Users live under "account"."utenti".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Account {

    private static final String AREA = "account";

    private Account() {
    }

    static void registra(Server s) {
        s.on("DatiNazione.php", r -> datiNazione(s, r));
        s.on("ControllaEmail.php", r -> new JSONObject()
                .put("check", String.valueOf(perEmail(s, r.get("email", ""), r.get("idutente", "0")).size())).toString());
        s.on("RegistraUtente.php", r -> registraUtente(s, r));
        s.on("EffettuaLogin.php", r -> {
            for (JSONObject u : perEmail(s, r.get("email", ""), "0")) {
                if (u.optString("Password").equals(r.secret("password"))) {
                    if (!r.get("regid", "").isEmpty()) {
                        u.put("Regid", r.get("regid"));
                    }
                    JSONObject dati = new JSONObject().put("Nome", u.optString("Nome"))
                            .put("Cognome", u.optString("Cognome")).put("ID", u.optString("ID"));
                    return new JSONObject().put("status", 1).put("data", dati).toString();
                }
            }
            return new JSONObject().put("status", 0).toString();
        });
        s.on("getDatiUtente.php", r -> {
            JSONObject u = utente(s, r.get("idutente", ""));
            return u == null ? "{}" : u.toString();
        });
        s.on("DatiUtente.php", r -> {
            JSONObject u = utente(s, r.get("idutente", ""));
            if (u == null) {
                return "{}";
            }
            return Server.wrap("dati", new JSONObject().put("Cognome", u.optString("Cognome"))
                    .put("Nome", u.optString("Nome")).put("Regid", u.optString("Regid"))
                    .put("ImmagineUtente", u.optString("ImmagineUtente")));
        });
        s.on("inserisciutentefb.php", r -> inserisciUtenteFB(s, r));
        s.on("messaggioprivato.php", r -> messaggioPrivato(s, r));
        s.on("/language/translate/v2", r -> traduci(s, r));
    }

    /** id=1 regions, id=2 provinces of region rif, id=3 towns of province rif, id=4 nations. */
    private static String datiNazione(Server s, Server.Request r) throws JSONException {
        int id = r.getInt("id", 0);
        int rif = r.getInt("rif", 0);
        JSONArray out = new JSONArray();
        if (id == 1 || id == 4) {
            for (JSONObject o : Server.items(s.list(AREA, id == 1 ? "regioni" : "nazioni"))) {
                out.put(dato(o.getInt("IDDato"), o.getString("Dato")));
            }
        } else if (id == 2) {
            for (JSONObject o : Server.items(s.list(AREA, "province"))) {
                if (o.getInt("IDRegione") == rif) {
                    out.put(dato(o.getInt("IDDato"), o.getString("Dato")));
                }
            }
        } else if (id == 3) {
            for (JSONObject p : Server.items(s.list(AREA, "province"))) {
                if (p.getInt("IDDato") != rif) {
                    continue;
                }
                JSONArray ids = p.getJSONArray("Comuni");
                for (JSONObject c : Server.items(s.list("avvio", "comuni"))) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (ids.getInt(i) == c.getInt("IDComune")) {
                            out.put(dato(c.getInt("IDComune"), c.getString("Comune")));
                        }
                    }
                }
            }
        }
        return Server.wrap("dati", out);
    }

    private static JSONObject dato(int id, String nome) throws JSONException {
        return new JSONObject().put("IDDato", id).put("Dato", nome);
    }

    /** The users with that e-mail (any case), leaving out the user escluso (his own address). */
    private static List<JSONObject> perEmail(Server s, String email, String escluso) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : Server.items(s.list(AREA, "utenti"))) {
            if (!email.isEmpty() && u.optString("Email").equalsIgnoreCase(email.trim())
                    && !u.optString("ID").equals(escluso)) {
                out.add(u);
            }
        }
        return out;
    }

    private static JSONObject utente(Server s, String id) {
        for (JSONObject u : Server.items(s.list(AREA, "utenti"))) {
            if (u.optString("ID").equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** A new user with every key getDatiUtente.php answers. */
    private static JSONObject nuovoUtente(Server s, int tipo) throws JSONException {
        int max = 0;
        for (JSONObject u : Server.items(s.list(AREA, "utenti"))) {
            max = Math.max(max, Integer.parseInt(u.optString("ID", "0")));
        }
        JSONObject u = new JSONObject().put("ID", String.valueOf(max + 1)).put("TipoUtente", tipo)
                .put("TipoCommunication", 0).put("IDUtente", "").put("Password", "").put("Nome", "")
                .put("Cognome", "").put("TimestampNascita", 0L).put("Sesso", "m").put("Indirizzo", "")
                .put("NumeroCivico", "").put("Nazione", 0).put("Regione", 0).put("Provincia", 0).put("Comune", 0)
                .put("CittaStraniera", "").put("Email", "").put("PreferenzeAnnunci", 1).put("PreferenzeCoupon", 1)
                .put("PreferenzeEventi", 1).put("PreferenzeOfferte", 1).put("PreferenzePrenotazioni", 1)
                .put("TitoloDiStudio", 0).put("Occupazione", 0).put("Interessi", new JSONArray())
                .put("ComeConosciuto", 0).put("ImmagineUtente", "").put("Regid", "");
        s.list(AREA, "utenti").put(u);
        return u;
    }

    /** Registers a user, or updates user idutente (edit profile); an e-mail of another user is refused with ID 0. */
    private static String registraUtente(Server s, Server.Request r) throws JSONException {
        String idutente = r.get("idutente", "0");
        String email = r.get("email", "").trim();
        JSONObject u = utente(s, idutente);
        if (email.isEmpty() || !perEmail(s, email, u == null ? "" : idutente).isEmpty()) {
            return Server.wrap("url", new JSONObject().put("ID", "0"));
        }
        if (u == null) {
            u = nuovoUtente(s, 1);
        }
        u.put("Nome", r.get("nome", "")).put("Cognome", r.get("cognome", "")).put("Email", email)
                .put("Sesso", r.get("sesso", "m")).put("TimestampNascita", Long.parseLong(r.get("datanascita", "0")))
                .put("Regione", r.getInt("idregione", 0)).put("Provincia", r.getInt("idprovincia", 0))
                .put("Comune", r.getInt("idcomune", 0)).put("Nazione", r.getInt("idnazione", 0))
                .put("Indirizzo", r.get("indirizzo", "")).put("NumeroCivico", r.get("numerocivico", ""))
                .put("CittaStraniera", r.get("cittaestera", ""));
        if (!r.secret("password").isEmpty()) {
            u.put("Password", r.secret("password"));
        }
        if (!r.get("regid", "").isEmpty()) {
            u.put("Regid", r.get("regid"));
        }
        return Server.wrap("url", new JSONObject().put("ID", u.getString("ID")));
    }

    /** Finds the user by Facebook uid or adds him, with his Facebook place as LatitudineFB/LongitudineFB; "nullo" when there is no uid. */
    private static String inserisciUtenteFB(Server s, Server.Request r) throws JSONException {
        String uid = r.get("uid", "null");
        if (uid.equals("null")) {
            return new JSONObject().put("idutente", "nullo").toString();
        }
        JSONObject u = null;
        for (JSONObject o : Server.items(s.list(AREA, "utenti"))) {
            if (o.optString("IDUtente").equals(uid)) {
                u = o;
            }
        }
        if (u == null) {
            u = nuovoUtente(s, 2).put("IDUtente", uid);
        }
        u.put("Nome", valore(r, "nome")).put("Cognome", valore(r, "cognome"))
                .put("Sesso", valore(r, "sex").startsWith("f") ? "f" : "m")
                .put("ImmagineUtente", valore(r, "pic_big")).put("LatitudineFB", valore(r, "latitudefb"))
                .put("LongitudineFB", valore(r, "longitudefb"));
        if (!valore(r, "email").isEmpty()) {
            u.put("Email", valore(r, "email"));
        }
        if (!valore(r, "regid").isEmpty()) {
            u.put("Regid", valore(r, "regid"));
        }
        try {
            SimpleDateFormat fb = new SimpleDateFormat("MM/dd/yyyy", Locale.ITALY);
            fb.setTimeZone(TimeZone.getTimeZone("UTC"));
            u.put("TimestampNascita", fb.parse(valore(r, "birthday_date")).getTime() / 1000);
        } catch (ParseException e) {
            // no birthday shared on Facebook
        }
        return new JSONObject().put("idutente", u.getString("ID")).toString();
    }

    /** A parameter the app sent, "" when missing or sent as the text "null". */
    private static String valore(Server.Request r, String nome) {
        String v = r.get(nome, "");
        return v.equals("null") ? "" : v;
    }

    /** Stores the message for the user whose GCM id is destinatario, with the data of the type 7 push. */
    private static String messaggioPrivato(Server s, Server.Request r) throws JSONException {
        JSONObject mittente = utente(s, r.get("mittente", ""));
        JSONObject destinatario = null;
        for (JSONObject u : Server.items(s.list(AREA, "utenti"))) {
            if (!r.get("destinatario", "").isEmpty() && u.optString("Regid").equals(r.get("destinatario"))) {
                destinatario = u;
            }
        }
        if (mittente == null || destinatario == null) {
            return new JSONObject().put("success", 0).toString();
        }
        JSONArray messaggi = s.list(AREA, "messaggi");
        messaggi.put(new JSONObject().put("IDMessaggio", messaggi.length() + 1)
                .put("IDDestinatario", destinatario.getString("ID")).put("destinatario", r.get("destinatario"))
                .put("titolomessaggio", r.get("titolomessaggio", "")).put("tipologia", 7)
                .put("corpomessaggio", r.get("messaggio", "")).put("urlimmaginemittente", mittente.optString("ImmagineUtente"))
                .put("nome", mittente.optString("Nome")).put("cognome", mittente.optString("Cognome"))
                .put("idmittente", mittente.getString("ID")));
        return new JSONObject().put("success", 1).toString();
    }

    /** Google Translate v2 shape; each word found in the glossary under source is replaced by its target word. */
    private static String traduci(Server s, Server.Request r) throws JSONException {
        // With no source, this stub assumes Italian, unlike Google Translate v2, which detects the
        // source language and reports it as detectedSourceLanguage. With no target, the stub falls
        // back to English, whereas the real service requires a target.
        String source = r.get("source", "it");
        String target = r.get("target", "en");
        StringBuilder out = new StringBuilder();
        // The split keeps each space and punctuation mark as a piece of its own, so only single
        // words can be replaced. Unlike Google Translate, word order stays as sent, phrases are
        // never translated as a whole, and any word missing from the glossary comes back
        // unchanged. The key parameter is never read here.
        for (String parola : r.get("q", "").split("(?<=[\\s\\p{Punct}])|(?=[\\s\\p{Punct}])")) {
            String tradotta = parola;
            for (JSONObject voce : Server.items(s.list(AREA, "glossario"))) {
                if (voce.optString(source).equalsIgnoreCase(parola) && voce.has(target)) {
                    tradotta = voce.getString(target);
                }
            }
            out.append(tradotta);
        }
        JSONArray traduzioni = new JSONArray().put(new JSONObject().put("translatedText", out.toString()));
        return Server.wrap("data", new JSONObject().put("translations", traduzioni));
    }
}
