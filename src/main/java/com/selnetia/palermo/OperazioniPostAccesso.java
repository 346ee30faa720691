/*
 * Runs the steps that follow a Facebook login for the Impostazioni screen. The constructor takes
 * the session from Globals and at once calls parseMe, which requests the user's profile from the
 * Graph API. The profile fills an UtenteFacebook. If the profile has a location, a second request
 * for that location adds latitude and longitude before inserisciNelDB hands the user to
 * InserisciUtenteFB. operazioniFinali records the outcome in the "Preferenze iniziali"
 * preferences: it closes Impostazioni on failure or starts AsyncConcorso on success.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperazioniPostAccesso {
    /**
     * The Impostazioni activity this object reports to. It supplies the Context for preferences
     * and toasts, is finished on failure and receives impostaAdapter.
     */
    private final Impostazioni ctx;
    private final Session session;
    private final SharedPreferences prefs;
    /**
     * Graph ID of the user's location, read from the profile response and used for the second
     * request.
     */
    String locationid;
    /**
     * Filled in the profile callback; it stays null when the profile request returns no graph
     * object.
     */
    private UtenteFacebook utente;

    public OperazioniPostAccesso(Impostazioni contesto) {
        ctx = contesto;

        Globals g = Globals.getInstance();
        session = g.session;

        prefs = contesto.getSharedPreferences("Preferenze iniziali",
                Context.MODE_PRIVATE);

        // Creating the object starts the requests, so the session must already be in Globals.
        parseMe();
    }

    public void parseMe() {
        Bundle params = new Bundle();

        // Only these fields are requested; any the response lacks stay unset on utente, since each
        // is read only when obj.has reports it.
        params.putString("fields", "id, cover, first_name, last_name, birthday, gender, location, email");

        new Request(session, "me", params, HttpMethod.GET,
                new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {
                        GraphObject oggetto = response.getGraphObject();

                        // A failed profile request has no graph object: it ends as a failed
                        // insertion.
                        if (oggetto == null) {
                            operazioniFinali("nullo");
                            return;
                        }

                        utente = new UtenteFacebook();

                        try {

                            JSONObject obj = oggetto.getInnerJSONObject();

                            if (obj.has("id"))
                                utente.uid = obj.getString("id");

                            if (obj.has("first_name"))
                                utente.nome = obj.getString("first_name");

                            if (obj.has("last_name"))
                                utente.cognome = obj.getString("last_name");

                            if (obj.has("birthday"))
                                utente.dataNascita = obj.getString("birthday");

                            if (obj.has("gender"))
                                utente.sesso = obj.getString("gender");

                            if (obj.has("email"))
                                utente.email = obj.getString("email");

                            // A cover without "source" throws, ending in the catch below, which
                            // only logs.
                            if (obj.has("cover")) {
                                JSONObject cover = obj.getJSONObject("cover");
                                utente.immagine = cover.getString("source");
                            }

                            // With a location, insertion waits for the second request's callback;
                            // without one it happens at once. Either way, inserisciNelDB runs at
                            // most once per profile response.
                            if (obj.has("location")) {
                                JSONObject location = obj.getJSONObject("location");
                                locationid = location.getString("id");

                                Request request = new Request(session, "/" + locationid, null, HttpMethod.GET,
                                        new Request.Callback() {
                                            @Override
                                            public void onCompleted(Response response) {
                                                GraphObject oggettoloc = response.getGraphObject();

                                                try {
                                                    // A failed location request still inserts the user,
                                                    // only without coordinates; coordinates are kept as
                                                    // strings.
                                                    if (oggettoloc != null && oggettoloc.getInnerJSONObject() != null) {
                                                        JSONObject loc = oggettoloc.getInnerJSONObject();

                                                        if (loc.has("location")) {
                                                            JSONObject loc2 = loc.getJSONObject("location");
                                                            utente.latitudine = loc2.getString("latitude");
                                                            utente.longitudine = loc2.getString("longitude");
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    Log.v("Errore", "Error getting request info");
                                                }

                                                inserisciNelDB();
                                            }
                                        }
                                );
                                request.executeAsync();
                            } else {
                                inserisciNelDB();
                            }

                        } catch (JSONException e) {
                            Log.v("Errore", "Error getting request info");
                        }

                    }
                }
        ).executeAsync();

        // Issued right after the profile request without waiting for it; the two requests run
        // independently.
        Request request = new Request(session, "/me/events/not_replied", null, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {

                        GraphObject oggetto = response.getGraphObject();

                        if (oggetto != null && oggetto.getProperty("data") != null) {
                            JSONArray dataObject;
                            try {
                                dataObject = new JSONArray(oggetto.getProperty("data").toString());

                                for (int i = 0; i < dataObject.length(); i++) {
                                    JSONObject evento = dataObject.getJSONObject(i);

                                    String id = evento.getString("id");

                                    Bundle params = new Bundle();

                                    params.putString("fields", "cover");

                                    Request request2 = new Request(session, "/" + id, params, HttpMethod.GET,
                                            new Request.Callback() {
                                                @Override
                                                public void onCompleted(Response response) {

                                                }
                                            }
                                    );
                                    request2.executeAsync();
                                }
                            } catch (JSONException e) {
                                Log.v("Errore", "Error getting request info");
                            }
                        }
                    }
                }
        );
        request.executeAsync();

    }

    /**
     * Both callers reach this only after utente has been filled from the profile.
     */
    void inserisciNelDB() {
        InserisciUtenteFB inserisci = new InserisciUtenteFB(this, utente, ctx);

        inserisci.execute();
    }

    /**
     * "nullo", or null when the insertion request failed, marks a failed insertion. The login
     * flags are cleared, a message is shown, and Impostazioni is closed.
     */
    public void operazioniFinali(String idutente) {
        SharedPreferences.Editor editor = prefs.edit();

        if (idutente == null || idutente.equals("nullo")) {
            editor.putBoolean("login", false);
            editor.putBoolean("loginfb", false);
            editor.apply();

            Toast.makeText(ctx, "Errore connessione dati con Facebook, riprovare in un altro momento", Toast.LENGTH_LONG).show();
            ctx.finish();
            return;
        }

        // apply() writes the preferences asynchronously; the values are readable from prefs at
        // once.
        editor.putBoolean("login", true);
        editor.putBoolean("loginfb", true);
        // The stored name comes from utente, so this branch relies on the profile having been
        // parsed.
        editor.putString("nome", utente.nome);
        editor.putString("cognome", utente.cognome);
        editor.putString("idutente", idutente);
        editor.apply();

        // AsyncConcorso receives this object; getContext and impostaAdapter below are how a holder
        // of it reaches Impostazioni.
        AsyncConcorso scaricadati = new AsyncConcorso(this);
        scaricadati.execute();
    }

    public Context getContext() {
        return ctx;
    }

    /**
     * Forwards to Impostazioni.impostaAdapter for callers that hold only this object.
     */
    public void impostaAdapter() {
        ctx.impostaAdapter();
    }

}
