/* Part of the replacement backend (see Server): the endpoints of guide sections: itineraries, gastronomy, handicraft, typical products. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Guida {

    /** The keys of one place of an itinerary (ComponentiAggiuntiviItinerari.php), with the place keys they may come from. */
    private static final String[][] INTERI = {
            {"ID", "IDStruttura"}, {"Feature"}, {"IDLocationCategorizzata"}, {"IDCategoria"}, {"IDSottocategoria"}, {"IDComune"}};
    private static final String[][] DECIMALI = {{"Latitudine"}, {"Longitudine"}};
    private static final String[][] TESTI = {
            {"immagine", "Immagine"}, {"Nome"}, {"Indirizzo"}, {"NumeroCivico"}, {"Comune"}, {"Cap"}, {"Descrizione"},
            {"Youtube"}, {"YoutubeEN"}, {"CategoriaLocation", "Categoria"}, {"SottocategoriaLocation", "Sottocategoria"},
            {"Dettagli"}, {"Booking"}, {"URLBooking", "UrlBooking"}};

    private Guida() {
    }

    static void registra(Server s) {
        // every itinerary, in the order of the data
        s.on("getItinerari.php", r -> Server.wrap("itinerari", s.list("guida", "itinerari")));

        // the places of one itinerary, in stop order ("tappe" holds the ids of the places)
        s.on("ComponentiAggiuntiviItinerari.php", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject it : Server.items(s.list("guida", "itinerari"))) {
                if (!it.optString("IDItinerario").equals(r.get("id", ""))) {
                    continue;
                }
                JSONArray tappe = it.optJSONArray("tappe");
                for (int i = 0; tappe != null && i < tappe.length(); i++) {
                    JSONObject luogo = luogo(s, tappe.optInt(i));
                    if (luogo != null) {
                        out.put(tappa(luogo));
                    }
                }
            }
            return Server.wrap("struttura", out);
        });

        // typical food, nearest to latitudine/longitudine first
        s.on("getGastronomia.php", r -> {
            List<JSONObject> l = Server.items(s.list("guida", "eccellenze"));
            Server.byDistance(l, r, "Latitudine", "Longitudine");
            return Server.wrap("eccellenze", new JSONArray(l));
        });

        // handicraft: the typical items of the "artigianato" kind, nearest first
        s.on("getArtigianato.php", r -> {
            List<JSONObject> l = diTipo(s, "artigianato");
            Server.byDistance(l, r, "Latitudine", "Longitudine");
            return Server.wrap("tipici", new JSONArray(l));
        });

        // typical products: getTipici.php?<kind>=1 lists the typical items of that kind
        s.on("getTipici.php", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                if ("1".equals(p.getValue())) {
                    l.addAll(diTipo(s, p.getKey()));
                }
            }
            return Server.wrap("tipici", new JSONArray(l));
        });
    }

    /** The typical items whose Tipologia, lower case and without spaces, is the given kind. */
    private static List<JSONObject> diTipo(Server s, String tipo) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : Server.items(s.list("guida", "tipici"))) {
            if (o.optString("Tipologia").toLowerCase().replace(" ", "").equals(tipo)) {
                l.add(o);
            }
        }
        return l;
    }

    /** The place with that id among the places of the places area. */
    private static JSONObject luogo(Server s, int id) {
        for (JSONObject o : Server.items(s.list("luoghi", "strutture"))) {
            if (o.optInt("ID", o.optInt("IDStruttura", -1)) == id) {
                return o;
            }
        }
        return null;
    }

    /** One place in the shape ComponentiAggiuntiviItinerari.php answers. */
    private static JSONObject tappa(JSONObject luogo) throws org.json.JSONException {
        JSONObject t = new JSONObject();
        for (String[] k : INTERI) {
            t.put(k[0], luogo.optInt(k[0], k.length > 1 ? luogo.optInt(k[1]) : 0));
        }
        for (String[] k : DECIMALI) {
            t.put(k[0], luogo.optDouble(k[0], 0));
        }
        for (String[] k : TESTI) {
            t.put(k[0], luogo.optString(k[0], k.length > 1 ? luogo.optString(k[1]) : ""));
        }
        return t;
    }
}
