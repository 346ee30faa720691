/* Part of the replacement backend (see Server): the endpoints of start-up: site info, main menu, towns, banners, section menus, usage log. */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class Avvio {

    private static final String AREA = "avvio";

    private Avvio() {
    }

    static void registra(Server s) {
        s.on("ScaricaInfoLocali.php", r -> Server.wrap("infolocali", s.list(AREA, "infolocali")));
        s.on("MenuPrincipale.php", r -> menuPrincipale(s));
        s.on("ScaricaComuni.php", r -> {
            List<JSONObject> l = Server.items(s.list(AREA, "comuni"));
            l.sort((a, b) -> a.optString("Comune").compareTo(b.optString("Comune")));
            return Server.wrap("comuni", new JSONArray(l));
        });
        // the active banners, newest first
        s.on("prendiBannerApp.php", r -> {
            List<JSONObject> l = Server.items(s.list(AREA, "banners"));
            l.removeIf(b -> b.optInt("Attivo", 1) == 0);
            l.sort((a, b) -> Long.compare(b.optLong("TimeStampInserimento"), a.optLong("TimeStampInserimento")));
            return Server.wrap("banners", new JSONArray(l));
        });
        // the sub-categories of each section, each with the number of its places
        s.on("NuovoMenuSalute.php", r -> sottocategorie(s, "menusalute"));
        s.on("NuovoMenuShoppingServizi.php", r -> sottocategorie(s, "menushopping"));
        s.on("MenuDormire.php", r -> sottocategorie(s, "menudormire"));
        s.on("MenuMangiare.php", r -> sottocategorie(s, "menumangiare"));
        s.on("MenuOfferte.php", r -> menuOfferte(s));
        s.on("MenuEventi.php", r -> Server.wrap("vocimenu", s.list(AREA, "menueventi")));
        s.on("MenuTerritorio.php", r -> new JSONObject()
                .put("comearrivare", s.list(AREA, "comearrivare").length())
                .put("davedere", luoghi(s, "IDCategoria", 1))
                .put("itinerari", s.list("guida", "itinerari").length())
                .put("eccellenze", s.list("guida", "eccellenze").length())
                .put("artigianato", tipici(s, "artigianato"))
                .put("trasporto", luoghi(s, "IDCategoria", 7)).toString());
        s.on("MenuDivertimento.php", r -> new JSONObject()
                .put("sport", luoghiMacro(s, 4))
                .put("nightlife", luoghiMacro(s, 3)).toString());
        s.on("MenuProfessionistiNuovo.php", r -> new JSONObject()
                .put("professioni", luoghi(s, "IDCategoria", 12))
                .put("arti", luoghi(s, "IDCategoria", 15))
                .put("mestieri", luoghi(s, "IDCategoria", 13)).toString());
        s.on("getComeArrivare.php", r -> {
            JSONArray a = s.list(AREA, "comearrivare");
            return a.length() > 0 ? a.getJSONObject(0).toString() : "{}";
        });
        s.on("LogTP.php", r -> conserva(s, "log", r));
        s.on("AggiornaRegId.php", r -> conserva(s, "regid", r));
    }

    /** The count of each section of the main menu, from the data of the area that lists it. */
    private static String menuPrincipale(Server s) throws JSONException {
        JSONObject m = new JSONObject();
        JSONArray eventi = inCorso(s.list("eventi", "eventi"));
        m.put("eventi", eventi.length());
        m.put("eventiprogrammazione", eventi.length());
        int concerti = 0;
        for (JSONObject c : Server.items(s.list("eventi", "categorie"))) {
            if (c.optInt("IDMacroCategoria") == 1) {
                concerti += conta(eventi, "IDCategoria", c.optInt("ID"));
            }
        }
        m.put("concerti", concerti);
        m.put("offerte", inCorso(s.list("eventi", "offerte")).length());
        m.put("news", s.list("eventi", "zone").length());
        m.put("dormire", luoghi(s, "IDCategoria", 3));
        m.put("mangiare", luoghi(s, "IDCategoria", 9));
        m.put("annunci", conta(s.list("annunci", "annunci"), "Privato", 0));
        m.put("salute", luoghi(s, "IDCategoria", 11));
        m.put("professionisti", luoghi(s, "IDCategoria", 12) + luoghi(s, "IDCategoria", 13) + luoghi(s, "IDCategoria", 15));
        m.put("infoutili", luoghi(s, "IDCategoria", 8));
        m.put("circoliassociazioni", luoghi(s, "IDCategoria", 14));
        m.put("annunciprivati", conta(s.list("annunci", "annunci"), "Privato", 1));
        // MenuPrincipale reads every value with getString
        JSONObject testo = new JSONObject();
        for (java.util.Iterator<String> k = m.keys(); k.hasNext(); ) {
            String nome = k.next();
            testo.put(nome, String.valueOf(m.getInt(nome)));
        }
        return testo.toString();
    }

    /** A section's sub-categories with "numero", the places filed under each. */
    private static String sottocategorie(Server s, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject v : Server.items(s.list(AREA, key))) {
            out.put(new JSONObject(v.toString())
                    .put("numero", String.valueOf(luoghi(s, "IDSottocategoria", v.getInt("IDSottocategoriaLocation")))));
        }
        return Server.wrap("vocimenu", out);
    }

    /** The offer categories with the offers (isAnnuncio 0) or business ads (else) of each. */
    private static String menuOfferte(Server s) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject v : Server.items(s.list(AREA, "menuofferte"))) {
            int id = v.getInt("IDCategoria");
            int n = v.optInt("isAnnuncio") == 0
                    ? conta(inCorso(s.list("eventi", "offerte")), "IDCategoria", id)
                    : conta(s.list("annunci", "annunci"), "IDCategoriaAnnuncio", id, "Privato", 0);
            out.put(new JSONObject(v.toString()).put("numero", String.valueOf(n)));
        }
        return Server.wrap("vocimenu", out);
    }

    /** Keeps the parameters of the request, with the time, under the area's key. */
    private static String conserva(Server s, String key, Server.Request r) throws JSONException {
        JSONObject riga = new JSONObject(r.params).put("TimeStampInserimento", System.currentTimeMillis() / 1000);
        s.list(AREA, key).put(riga);
        return new JSONObject().put("esito", 1).toString();
    }

    private static int luoghi(Server s, String campo, int valore) {
        return conta(s.list("luoghi", "strutture"), campo, valore);
    }

    /** The places whose sub-category belongs to that macro-category (places data). */
    private static int luoghiMacro(Server s, int macro) {
        int n = 0;
        for (JSONObject sc : Server.items(s.list("luoghi", "sottocategorie"))) {
            if (sc.optInt("macro") == macro) {
                n += luoghi(s, "IDSottocategoria", sc.optInt("idsottocategoria"));
            }
        }
        return n;
    }

    /** The events or offers that have not ended yet ("Fine", epoch seconds). */
    private static JSONArray inCorso(JSONArray a) {
        long ora = System.currentTimeMillis() / 1000;
        JSONArray out = new JSONArray();
        for (JSONObject o : Server.items(a)) {
            if (o.optLong("Fine", Long.MAX_VALUE) >= ora) {
                out.put(o);
            }
        }
        return out;
    }

    private static int tipici(Server s, String tipo) {
        int n = 0;
        for (JSONObject o : Server.items(s.list("guida", "tipici"))) {
            if (o.optString("Tipologia").toLowerCase().replace(" ", "").equals(tipo)) {
                n++;
            }
        }
        return n;
    }

    /** How many items have each given field (name, value, name, value...) equal to its value. */
    private static int conta(JSONArray a, Object... campi) {
        int n = 0;
        for (JSONObject o : Server.items(a)) {
            boolean ok = true;
            for (int i = 0; i < campi.length; i += 2) {
                ok &= o.optInt((String) campi[i], -1) == (Integer) campi[i + 1];
            }
            if (ok) {
                n++;
            }
        }
        return n;
    }
}
