/*
 * Stand-in for the app's PHP backend, which can't be had: a small working replacement on the
 * JDK's HttpServer. It answers every /admin/dist/app/<name>.php that the app calls, computing
 * each answer from the seed data in stubs/dati.json (loaded at start); what the app posts is
 * kept in memory for the life of the server. Each area of the app registers its endpoints
 * from its own class (Avvio, Luoghi, Eventi, Annunci, Concorso, Account, Guida), and Facebook
 * stands in for Facebook's Graph API.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    /** One endpoint: computes the body of the answer from the request. */
    public interface Endpoint {
        String answer(Request r) throws Exception;
    }

    /** The query and form parameters of one request, merged, its path and raw body, and the status of its answer. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        /** The form (POST) parameters alone, and whether they came over TLS. */
        public final Map<String, String> form = new HashMap<>();
        public boolean secure;
        public String path = "";
        public int status = 200;
        public byte[] body = new byte[0];
        public String contentType = "";

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** A secret (a password, a friend list) as the site takes it: only from a form posted over TLS. */
        public String secret(String name) {
            String v = secure ? form.get(name) : null;
            return v == null ? "" : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public double getDouble(String name, double def) {
            try {
                return Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    public static final String BASE = "/admin/dist/app/";

    /** The seed data, changed in memory by what the app posts. */
    public final JSONObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    /** The same handler on TLS port 443 (the site, and www.googleapis.com and graph.facebook.com for the stand-ins), when backend.keystore is set. */
    private HttpsServer https;

    private Server(HttpServer http, JSONObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server on backend.ip (127.0.0.1) and backend.port (80) from backend.data. */
    public static synchronized Server start() throws IOException {
        String ip = System.getProperty("backend.ip", "127.0.0.1");
        int port = Integer.getInteger("backend.port", 80);
        String file = System.getProperty("backend.data", "stubs/dati.json");
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, port), 0);
        Server s = new Server(http, data);
        Avvio.registra(s);
        Luoghi.registra(s);
        Eventi.registra(s);
        Annunci.registra(s);
        Concorso.registra(s);
        Account.registra(s);
        Guida.registra(s);
        Facebook.registra(s);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String keystore = System.getProperty("backend.keystore");
        if (keystore != null && !keystore.isEmpty()) {
            try {
                char[] pw = System.getProperty("backend.keystore.password", "palermo").toCharArray();
                java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
                    ks.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                s.https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
                s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
                s.https.createContext("/", s::handle);
                s.https.setExecutor(Executors.newCachedThreadPool());
                s.https.start();
            } catch (java.security.GeneralSecurityException e) {
                http.stop(0);
                throw new IOException(e);
            }
        }
        return s;
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
    }

    /**
     * Registers the endpoint that answers BASE + name (e.g. "MenuEventi.php"), or a full path outside BASE
     * (e.g. "/language/translate/v2"); a full path ending in "/" answers every path under it.
     */
    public void on(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    /** The array under area.key of the data, created when missing. */
    public synchronized JSONArray list(String area, String key) {
        JSONObject a = data.optJSONObject(area);
        try {
            if (a == null) {
                a = new JSONObject();
                data.put(area, a);
            }
            if (a.optJSONArray(key) == null) {
                a.put(key, new JSONArray());
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return a.optJSONArray(key);
    }

    /** The objects of an array, as a list that can be filtered and sorted. */
    public static List<JSONObject> items(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** Sorts by distance from the request's latitudine/longitudine (nearest first) and writes it under "distanza" (km). */
    public static void byDistance(List<JSONObject> list, Request r, String latKey, String lonKey) {
        double lat = r.getDouble("latitudine", Double.NaN);
        double lon = r.getDouble("longitudine", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return;
        }
        for (JSONObject o : list) {
            try {
                o.put("distanza", km(lat, lon, o.optDouble(latKey, 0), o.optDouble(lonKey, 0)));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        list.sort(Comparator.comparingDouble(o -> o.optDouble("distanza")));
    }

    public static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The rows limit1 up to limit2 (not included) of a list, as load more asks: 0-100, then 100-200; all of it without limit2. */
    public static JSONArray page(List<JSONObject> list, Request r) {
        int from = Math.max(0, r.getInt("limit1", 0));
        int to = r.getInt("limit2", list.size());
        JSONArray out = new JSONArray();
        for (int i = from; i < list.size() && i < to; i++) {
            out.put(list.get(i));
        }
        return out;
    }

    /** {"key": array} as the text of an answer. */
    public static String wrap(String key, Object value) throws org.json.JSONException {
        return new JSONObject().put(key, value).toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        parse(ex.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            r.body = buf.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = type == null ? "" : type;
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            String form = new String(r.body, StandardCharsets.UTF_8);
            parse(form, r.params);
            parse(form, r.form);
        }
        r.secure = ex instanceof com.sun.net.httpserver.HttpsExchange;
        String path = ex.getRequestURI().getPath();
        r.path = path;
        Endpoint e = path.startsWith(BASE) ? endpoints.get(path.substring(BASE.length())) : endpoints.get(path);
        for (Map.Entry<String, Endpoint> prefisso : endpoints.entrySet()) {
            if (e != null) {
                break;
            }
            if (prefisso.getKey().endsWith("/") && path.startsWith(prefisso.getKey())) {
                e = prefisso.getValue();
            }
        }
        int status = 200;
        String body;
        if (e == null) {
            status = 404;
            body = "not found";
        } else {
            try {
                synchronized (this) {
                    body = e.answer(r);
                }
                status = r.status;
            } catch (Exception err) {
                status = 500;
                body = String.valueOf(err);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Starts the server alone, until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend on http://" + System.getProperty("backend.ip", "127.0.0.1") + ":" + Integer.getInteger("backend.port", 80));
    }
}
