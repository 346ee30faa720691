/*
 * Part of the replacement backend (see Server): the endpoints of classified ads, business
 * ("Privato" 0) and private ("Privato" 1), computed from the data under "annunci".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class Annunci {

    private static final String AREA = "annunci";

    private Annunci() {
    }

    static void registra(Server s) {
        s.on("getAnnunci.php", r -> elenco(s, r, 0, r.getInt("cat", 0)));
        s.on("getAnnunciPrivati.php", r -> elenco(s, r, 1, r.getInt("cat", 0)));
        s.on("getAnnunciImmobiliari.php", r -> elenco(s, r, 0, 2));
        s.on("FiltroAnnuncio.php", r -> Server.wrap("tipologia", s.list(AREA, "tipologieImmobili")));
        s.on("FiltroAnnuncioMotori.php", r -> filtroMotori(s, r));
        s.on("getImmaginiAnnuncio.php", r -> immagini(s, r));
        s.on("inserisciLogAnnuncio.php", r -> log(s, r));
        s.on("EmailAnnuncio.php", r -> email(s, r));
        s.on("MenuAnnunciPrivati.php", r -> Server.wrap("vocimenu", s.list(AREA, "menu")));
    }

    /**
     * The ads of one kind (0 business, 1 private) and category, narrowed by every non-zero filter
     * the filter dialog sends, in the order it asks for. Unpaged.
     */
    private static String elenco(Server s, Server.Request r, int privato, int cat) throws JSONException {
        List<JSONObject> ads = Server.items(s.list(AREA, "annunci"));
        ads.removeIf(a -> a.optInt("Privato") != privato || (cat > 0 && a.optInt("IDCategoriaAnnuncio") != cat));
        uguale(ads, r, "comune", "IDComune");
        // vehicles
        uguale(ads, r, "tipo", "IDTipologiaVeicolo");
        uguale(ads, r, "marca", "IDMarca");
        uguale(ads, r, "modello", "IDModello");
        uguale(ads, r, "tipologia", "IDTipologia");
        uguale(ads, r, "carb", "IDCarburante");
        // real estate: contr 1 rent, 2 sale; letti/bagni 1..3 at least that many, 4 more than 3
        uguale(ads, r, "contr", "Contratto");
        uguale(ads, r, "tipoimm", "IDTipoImmobile");
        almeno(ads, r, "letti", "Letti");
        almeno(ads, r, "bagni", "NumeroBagni");
        ordina(ads, r);
        JSONArray out = new JSONArray();
        for (JSONObject a : ads) {
            out.put(inserzionista(s, a));
        }
        return Server.wrap("offerte", out);
    }

    /**
     * A business ad with the name and logo of the agency that publishes it, a place of the guide
     * ("luoghi", by IDStruttura); a private ad carries its advertiser's name itself.
     */
    private static JSONObject inserzionista(Server s, JSONObject a) throws JSONException {
        JSONObject out = new JSONObject(a.toString());
        if (a.optInt("Privato") == 0) {
            for (JSONObject p : Server.items(s.list("luoghi", "strutture"))) {
                if (p.optInt("IDStruttura") == a.optInt("IDStruttura")) {
                    out.put("NomeStruttura", p.optString("Nome"));
                    out.put("ImmagineStruttura", p.optString("immagine"));
                    out.put("IDLocationCategorizzata", p.optInt("IDLocationCategorizzata"));
                }
            }
        }
        return out;
    }

    private static void uguale(List<JSONObject> ads, Server.Request r, String param, String key) {
        int v = r.getInt(param, 0);
        if (v > 0) {
            ads.removeIf(a -> a.optInt(key, -1) != v);
        }
    }

    private static void almeno(List<JSONObject> ads, Server.Request r, String param, String key) {
        int v = r.getInt(param, 0);
        if (v > 0) {
            int min = v >= 4 ? 4 : v;
            ads.removeIf(a -> a.optInt(key, 0) < min);
        }
    }

    /**
     * order is the index of the checked button of filtro_annuncio: 0 (or none, -1) distance from
     * lat/lon, 1 price rising, 2 price falling, 3 newest first.
     */
    private static void ordina(List<JSONObject> ads, Server.Request r) {
        switch (r.getInt("order", -1)) {
            case 1:
                ads.sort(Comparator.comparingDouble(a -> a.optDouble("PrezzoAnnuncio", 0)));
                break;
            case 2:
                ads.sort(Comparator.comparingDouble((JSONObject a) -> a.optDouble("PrezzoAnnuncio", 0)).reversed());
                break;
            case 3:
                ads.sort(Comparator.comparingLong((JSONObject a) -> data(a.optString("DataOraInizio"))).reversed());
                break;
            default:
                double lat = r.getDouble("lat", Double.NaN);
                double lon = r.getDouble("lon", Double.NaN);
                if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                    ads.sort(Comparator.comparingDouble(a -> Server.km(lat, lon, a.optDouble("Latitudine", 0), a.optDouble("Longitudine", 0))));
                }
                break;
        }
    }

    private static long data(String testo) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").parse(testo).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * One endpoint, switched on id (read like PHP intval: the app sends "5.php" for the fuels).
     * 1 vehicle types, 2 brands of a type, 3 models of a brand, 4 vehicle categories of a type,
     * 5 fuels. Brands and models are those found in business (priv=0) or private (priv=1) ads.
     */
    private static String filtroMotori(Server s, Server.Request r) throws JSONException {
        String id = r.get("id", "0").replaceAll("^(\\d*).*$", "$1");
        int tipo = r.getInt("tipo", 0);
        switch (id) {
            case "1":
                // every type: the app asks with priv=0 for private lists too
                return Server.wrap("tipo", s.list(AREA, "tipiVeicolo"));
            case "2":
                return Server.wrap("marca", scegli(s, "marche", m -> m.optInt("IDTipologiaVeicolo") == tipo
                        && presente(s, r, "IDMarca").contains(m.optInt("IDMarca"))));
            case "3":
                int marca = r.getInt("marca", 0);
                return Server.wrap("modello", scegli(s, "modelli", m -> m.optInt("IDMarca") == marca
                        && presente(s, r, "IDModello").contains(m.optInt("IDModello"))));
            case "4":
                return Server.wrap("tipologia", scegli(s, "categorieVeicolo", c -> c.optInt("IDTipologiaVeicolo") == tipo));
            case "5":
                return Server.wrap("carburante", s.list(AREA, "carburanti"));
            default:
                return Server.wrap("errore", "id sconosciuto");
        }
    }

    private static JSONArray scegli(Server s, String key, Predicate<JSONObject> p) {
        JSONArray out = new JSONArray();
        for (JSONObject o : Server.items(s.list(AREA, key))) {
            if (p.test(o)) {
                out.put(o);
            }
        }
        return out;
    }

    /** The values of key in the ads of the kind the request's priv names (any kind without priv). */
    private static Set<Integer> presente(Server s, Server.Request r, String key) {
        int priv = r.getInt("priv", -1);
        Set<Integer> out = new HashSet<>();
        for (JSONObject a : Server.items(s.list(AREA, "annunci"))) {
            if (priv < 0 || a.optInt("Privato") == priv) {
                out.add(a.optInt(key, -1));
            }
        }
        return out;
    }

    private static String immagini(Server s, Server.Request r) throws JSONException {
        int id = r.getInt("ID", 0);
        JSONArray out = new JSONArray();
        for (JSONObject o : Server.items(s.list(AREA, "immagini"))) {
            if (o.optInt("IDAnnuncio") == id) {
                out.put(new JSONObject().put("Immagine", o.optString("Immagine")));
            }
        }
        return Server.wrap("immagini", out);
    }

    /** tipo 10 card viewed, 11 interest e-mail, 12 call. */
    private static String log(Server s, Server.Request r) throws JSONException {
        s.list(AREA, "log").put(new JSONObject().put("IDAnnuncio", r.getInt("id", 0)).put("Tipo", r.getInt("tipo", 0)));
        return Server.wrap("esito", 1);
    }

    /**
     * Keeps the interest e-mail for the owner of the ad (the agency IDStruttura when privato=0,
     * the advertiser IDUtente when privato=1); sends nothing. esito 0 when the ad or its owner
     * does not match, or the sender is missing.
     */
    private static String email(Server s, Server.Request r) throws JSONException {
        int idAnnuncio = r.getInt("idannuncio", 0);
        int privato = r.getInt("privato", 0);
        String proprietario = privato == 1 ? "IDUtente" : "IDStruttura";
        String mittente = r.get("email", "");
        for (JSONObject a : Server.items(s.list(AREA, "annunci"))) {
            if (a.optInt("IDAnnuncio") == idAnnuncio && a.optInt("Privato") == privato
                    && a.optInt(proprietario) == r.getInt("idstruttura", -1) && !mittente.isEmpty()) {
                s.list(AREA, "email").put(new JSONObject()
                        .put("email", mittente)
                        .put("oggetto", r.get("oggetto", ""))
                        .put("messaggio", r.get("messaggio", ""))
                        .put("idannuncio", idAnnuncio)
                        .put("idstruttura", r.getInt("idstruttura", 0))
                        .put("regid", r.get("regid", ""))
                        .put("privato", privato));
                return Server.wrap("esito", 1);
            }
        }
        return Server.wrap("esito", 0);
    }
}
