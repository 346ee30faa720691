/*
 * Fetches a URL and parses the whole response body as one JSONObject. The public overloads all
 * lead to the private one, where a null body means a plain GET and a non-null body means a form
 * POST. Both timeouts are 15 seconds, and I/O or parse errors pass to the caller unchanged.
 */
package com.selnetia.palermo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Scarica un indirizzo e ne legge la risposta come oggetto JSON. */
public class LeggiJSON {

    public static JSONObject getJSONObject(String url) throws IOException, JSONException {
        return getJSONObject(new URL(url));
    }

    public static JSONObject getJSONObject(URL url) throws IOException, JSONException {
        return getJSONObject(url, null);
    }

    /** With a body, the request is a form POST that carries it (a password stays out of the address). */
    public static JSONObject getJSONObject(String url, String corpo) throws IOException, JSONException {
        return getJSONObject(new URL(url), corpo);
    }

    private static JSONObject getJSONObject(URL url, String corpo) throws IOException, JSONException {
        HttpURLConnection connessione = (HttpURLConnection) url.openConnection();
        connessione.setConnectTimeout(15000);
        connessione.setReadTimeout(15000);
        if (corpo != null) {
            // Enabling output makes HttpURLConnection send a POST; the body must already be
            // form-encoded, because it is written as given, in UTF-8.
            connessione.setDoOutput(true);
            connessione.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connessione.getOutputStream()) {
                out.write(corpo.getBytes("UTF-8"));
            }
        }
        // For HTTP error statuses HttpURLConnection throws IOException here instead of returning a
        // body.
        try (InputStream in = connessione.getInputStream()) {
            ByteArrayOutputStream risposta = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int letti; (letti = in.read(buffer)) != -1; ) {
                risposta.write(buffer, 0, letti);
            }
            // The bytes are decoded only after all chunks are read, so a multibyte UTF-8 character
            // split across two 4096-byte reads is still decoded correctly.
            return new JSONObject(risposta.toString("UTF-8"));
        } finally {
            // Runs on success and on any read or parse exception alike.
            connessione.disconnect();
        }
    }
}
