/* Part of the replacement backend (see Server): the endpoints of places (strutture).
 * Data under "luoghi": "categorie" (IDCategoria, Categoria), "sottocategorie" (idsottocategoria,
 * sottocategoria, idcategoria, macro) and "strutture" (the places, with their "immagini" and
 * "recapiti"); town names come from the startup data, s.list("avvio", "comuni"). */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class Luoghi {

    private Luoghi() {
    }

    static void registra(Server s) {
        s.on("StruttureNuovo.php", r -> strutture(s, r));
        s.on("getNumeroImmagini.php", r -> new JSONObject().put("numero", struttura(s, "IDStruttura", r.getInt("id", -1)).getJSONArray("immagini").length()).toString());
        s.on("getImmagini.php", r -> {
            JSONArray immagini = struttura(s, "IDStruttura", r.getInt("ID", -1)).getJSONArray("immagini");
            JSONArray out = new JSONArray();
            for (int i = 0; i < immagini.length(); i++)
                out.put(new JSONObject().put("Immagine", immagini.getString(i)));
            return Server.wrap("immagini", out);
        });
        s.on("getStruttura.php", r -> scheda(s, struttura(s, "IDLocationCategorizzata", r.getInt("idlocation", -1))));
        s.on("Recapiti.php", r -> {
            JSONObject p = struttura(s, "IDStruttura", r.getInt("id", -1));
            JSONArray recapiti = p.getJSONArray("recapiti");
            JSONArray out = new JSONArray();
            for (int i = 0; i < recapiti.length(); i++)
                out.put(new JSONObject(recapiti.getJSONObject(i).toString()).put("IDStruttura", String.valueOf(p.getInt("IDStruttura"))));
            return Server.wrap("recapiti", out);
        });
        // The subcategories of a macro-category (all of them without macro), or of a category.
        s.on("SottocategorieNuovo.php", r -> sottocategorie(s, "macro", r.getInt("macro", -1)));
        s.on("Sottocategorie.php", r -> sottocategorie(s, "idcategoria", r.getInt("idcat", 0)));
    }

    /** One page of the places that pass the request's filters, nearest first. */
    private static String strutture(Server s, Server.Request r) throws JSONException {
        int cat = r.getInt("cat", 0), macro = r.getInt("macro", 0);
        int comune = r.getInt("idcomune", 0), sottocat = r.getInt("sottocat", 0), id = r.getInt("idstruttura", 0);
        String ricerca = r.get("ricerca", "").toLowerCase(Locale.ITALIAN);
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject p : Server.items(s.list("luoghi", "strutture"))) {
            JSONObject sotto = sottocategoria(s, p.getInt("IDSottocategoria"));
            // cat is a category or, from the section menus, one of its subcategories; macro a
            // macro-category or a subcategory.
            if (cat > 0 && p.getInt("IDCategoria") != cat && p.getInt("IDSottocategoria") != cat) continue;
            if (macro > 0 && sotto.getInt("macro") != macro && p.getInt("IDSottocategoria") != macro) continue;
            if (comune > 0 && p.getInt("IDComune") != comune) continue;
            if (sottocat > 0 && p.getInt("IDSottocategoria") != sottocat) continue;
            if (id > 0 && p.getInt("IDStruttura") != id) continue;
            if (!ricerca.isEmpty() && !(p.getString("Nome") + " " + p.getString("Descrizione") + " " + sotto.getString("sottocategoria"))
                    .toLowerCase(Locale.ITALIAN).contains(ricerca)) continue;
            lista.add(riga(s, p));
        }
        Server.byDistance(lista, r, "Latitudine", "Longitudine");
        JSONArray pagina = Server.page(lista, r);
        for (int i = 0; i < pagina.length(); i++) {
            JSONObject o = pagina.getJSONObject(i);
            o.put("Distanza", o.optDouble("distanza", 0));
            o.remove("distanza");
        }
        // numerostrutture counts the rows of this page: fewer than a full page means the last one.
        return new JSONObject().put("numerostrutture", pagina.length()).put("struttura", pagina).toString();
    }

    /** A place as a list row: its own fields plus the names of its town, category and subcategory. */
    private static JSONObject riga(Server s, JSONObject p) throws JSONException {
        JSONObject o = new JSONObject();
        for (Iterator<String> k = p.keys(); k.hasNext(); ) {
            String key = k.next();
            if (!key.equals("immagini") && !key.equals("recapiti"))
                o.put(key, p.get(key));
        }
        o.put("Comune", comune(s, p.getInt("IDComune")));
        o.put("Categoria", categoria(s, p.getInt("IDCategoria")));
        o.put("Sottocategoria", sottocategoria(s, p.getInt("IDSottocategoria")).getString("sottocategoria"));
        String telefono = "";
        JSONArray recapiti = p.getJSONArray("recapiti");
        for (int i = recapiti.length() - 1; i >= 0; i--) {
            String tipo = recapiti.getJSONObject(i).getString("IDTipologiaRecapito");
            if (tipo.equals("1") || tipo.equals("2"))
                telefono = recapiti.getJSONObject(i).getString("Recapito");
        }
        o.put("Telefono", telefono);
        return o;
    }

    /** A place in the shape of getStruttura.php, whose key names differ from the list's. */
    private static String scheda(Server s, JSONObject p) throws JSONException {
        JSONObject o = riga(s, p);
        o.put("ID", o.remove("IDStruttura"));
        o.put("CategoriaLocation", o.remove("Categoria"));
        o.put("SottocategoriaLocation", o.remove("Sottocategoria"));
        o.put("UrlBooking", o.remove("URLBooking"));
        o.remove("Telefono");
        o.remove("Frazione");
        return o.toString();
    }

    private static String sottocategorie(Server s, String campo, int valore) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject sc : Server.items(s.list("luoghi", "sottocategorie"))) {
            int id = sc.getInt("idsottocategoria");
            if (valore != -1 && sc.getInt(campo) != valore && !(campo.equals("macro") && id == valore)) continue;
            int numero = 0;
            for (JSONObject p : Server.items(s.list("luoghi", "strutture")))
                if (p.getInt("IDSottocategoria") == id) numero++;
            out.put(new JSONObject().put("idsottocategoria", id).put("numerorecord", numero)
                    .put("sottocategoria", sc.getString("sottocategoria")));
        }
        return Server.wrap("Sottocategorie", out);
    }

    /** The place whose field has the value; an unknown one is an error, as a missing row. */
    private static JSONObject struttura(Server s, String campo, int valore) throws JSONException {
        for (JSONObject p : Server.items(s.list("luoghi", "strutture")))
            if (p.getInt(campo) == valore) return p;
        throw new JSONException("struttura " + campo + "=" + valore + " non trovata");
    }

    private static JSONObject sottocategoria(Server s, int id) throws JSONException {
        for (JSONObject sc : Server.items(s.list("luoghi", "sottocategorie")))
            if (sc.getInt("idsottocategoria") == id) return sc;
        throw new JSONException("sottocategoria " + id + " non trovata");
    }

    private static String categoria(Server s, int id) {
        for (JSONObject c : Server.items(s.list("luoghi", "categorie")))
            if (c.optInt("IDCategoria") == id) return c.optString("Categoria");
        return "";
    }

    private static String comune(Server s, int id) {
        for (JSONObject c : Server.items(s.list("avvio", "comuni")))
            if (c.optInt("IDComune") == id) return c.optString("Comune");
        return "";
    }
}
