/*
 * Refreshes the user's concorso-related state in the background. When a cached Facebook session is
 * open, it checks the concorso flag, collects the friends who have the app, exchanges friend data
 * with Amici.php, logs to LogConcorso.php, checks two page likes and reads the chosen prize.
 * Results are written to the "Preferenze iniziali" SharedPreferences and to the Globals singleton.
 * Every step blocks on the worker thread, because the Facebook requests use executeAndWait and the
 * HTTP calls are synchronous. Order matters: the friends request fills g.amici before
 * inserisciDati posts it.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnetia.palermo.ModelClasses.AmiciClasse;
import com.selnetia.palermo.ModelClasses.PremioClasse;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AsyncConcorso extends AsyncTask<Void, Integer, Void> {

    /**
     * Taken once in the constructor and reused by checkConcorso and sceltoPremio; the like
     * callbacks open their own editors instead.
     */
    private final SharedPreferences.Editor editor;
    private String url;
    private String urllogconcorso;
    private String checkUrlConcorso;
    private String idutente;
    private OperazioniPostAccesso ctx2;
    private SplashOnline ctx;
    /**
     * Static, so each new instance replaces it for all instances; the like callbacks read it when
     * they run.
     */
    private static SharedPreferences prefs;
    private String urlpremio;
    /**
     * Shared singleton through which results reach the rest of the app: friends, amici, amicizie,
     * PremioScelto and datiscaricati.
     */
    private final Globals g = Globals.getInstance();
    private Session session;
    private Request request;
    private JSONArray amici;
    /**
     * Filled by amici() and published as g.amicizie by assigning this same list object.
     */
    private final ArrayList<AmiciClasse> amicizie = new ArrayList<>();
    /**
     * Taken from the idsito string resource in one constructor and from the stored "idsito" int,
     * default 0, in the other.
     */
    private final int idsito;


    /**
     * Used when started from OperazioniPostAccesso; only this path sets ctx2, so only it reaches
     * impostaAdapter in onPostExecute.
     */
    public AsyncConcorso(OperazioniPostAccesso ctx2) {

        this.ctx2 = ctx2;
        prefs = ctx2.getContext().getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // The id is kept only when it parses to a positive number; with the default "0" the parse
        // gives 0 and idutente stays null.
        final String idutent = prefs.getString("idutente", "0");
        if (idutent != null && !idutent.isEmpty() && !idutent.trim().equals("")) {
            int idut = Integer.parseInt(idutent);
            if (idut > 0) {
                idutente = prefs.getString("idutente", "");
            }
        }
        idsito = Integer.parseInt(ctx2.getContext().getResources().getString(R.string.idsito));

        // These URLs are built by plain concatenation, so idutente goes into the query string
        // without the URL encoding that Uri.Builder applies in the other constructor.
        checkUrlConcorso = "https://" + ctx2.getContext().getResources().getString(R.string.urlsitosenzaauthority) + "/admin/dist/app/CheckConcorso.php?idutente=" + idutente;
        url = "https://" + ctx2.getContext().getResources().getString(R.string.urlsitosenzaauthority) + "/admin/dist/app/Amici.php";
        urllogconcorso = "https://" + ctx2.getContext().getResources().getString(R.string.urlsitosenzaauthority) + "/admin/dist/app/LogConcorso.php";
        urlpremio = "https://" + ctx2.getContext().getResources().getString(R.string.urlsitosenzaauthority) + "/admin/dist/app/ControllaPremio.php?iduser=" + idutente;
        // Reads the session the Facebook SDK saved earlier without prompting the user;
        // doInBackground does nothing when it is null or not opened.
        session = Session.openActiveSessionFromCache(ctx2.getContext().getApplicationContext());
    }

    /**
     * Used by SplashOnline; here the user id is read only when the "login" flag is set, and ctx2
     * stays null.
     */
    public AsyncConcorso(SplashOnline ctx) {
        this.ctx = ctx;
        prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        editor = prefs.edit();
        if (prefs.getBoolean("login", false)) {
            idutente = prefs.getString("idutente", "");
        }
        idsito = prefs.getInt("idsito", 0);

        final Uri.Builder uriConcorso = new Uri.Builder();
        uriConcorso.scheme("https")
                .authority(ctx.getResources().getString(R.string.urlsitosenzaauthority))
                .appendPath("admin")
                .appendPath("dist")
                .appendPath("app")
                    .appendPath("CheckConcorso.php").appendQueryParameter("idutente", idutente);
        checkUrlConcorso = uriConcorso.toString();
        final Uri.Builder uri = new Uri.Builder();
        uri.scheme("https")
                .authority(ctx.getResources().getString(R.string.urlsitosenzaauthority))
                .appendPath("admin").appendPath("dist").appendPath("app")
                .appendPath("Amici.php");
        url = uri.toString();
        final Uri.Builder urilogconcorso = new Uri.Builder();
        urilogconcorso.scheme("https")
                .authority(ctx.getResources().getString(R.string.urlsitosenzaauthority))
                .appendPath("admin").appendPath("dist").appendPath("app")
                .appendPath("LogConcorso.php");
        urllogconcorso = urilogconcorso.toString();

        final Uri.Builder uripremio = new Uri.Builder();
        uripremio.scheme("https")
                .authority(ctx.getResources().getString(R.string.urlsitosenzaauthority))
                .appendPath("admin").appendPath("dist").appendPath("app")
                .appendPath("ControllaPremio.php").appendQueryParameter("iduser", idutente);
        urlpremio = uripremio.toString();
        session = Session.openActiveSessionFromCache(ctx.getApplicationContext());

    }

    /**
     * Each step catches its own exceptions, so a failed step does not stop the later ones; with no
     * open session nothing runs here, but onPostExecute still runs.
     */
    protected Void doInBackground(Void... params) {

        if (session != null && session.isOpened()) {
            checkConcorso();
            // Must come before amici(), since amici() ends with inserisciDati, which posts the
            // g.amici JSON that this request builds.
            requestMyAppFacebookFriends(session);
            amici();
            // These run after inserisciDati has already sent the piacetpplus and piacebottega
            // flags, so that post carries the values stored before this run.
            mipiaceTPPlus();
            mipiaceBottega();
            sceltoPremio();
        }

        return null;
    }


    /**
     * Runs on the UI thread after doInBackground returns, whether or not the session was open or
     * any request succeeded.
     */
    protected void onPostExecute(Void result) {
        g.datiscaricati = true;
        if (ctx2 != null)
            ctx2.impostaAdapter();
    }


    /**
     * The callback runs before executeAndWait returns, so g.friends and g.amici are set by the
     * time this method ends.
     */
    private void requestMyAppFacebookFriends(final Session session) {
        final Request friendsRequest = createRequest(session);
        friendsRequest.setCallback(new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                final List<GraphUser> friends = getResults(response);
                final List<GraphUser> amiciInstallati = new ArrayList<GraphUser>();
                amici = new JSONArray();
                for (int i = 0; i < friends.size(); i++) {
                    final JSONObject amico = new JSONObject();
                    final GraphUser user = friends.get(i);
                    boolean installed = false;

                    // A friend goes into g.friends whenever the installed property is present,
                    // even if it is false; only friends whose value is true go into the JSON. With
                    // two friends marked true and false, g.friends holds both and g.amici becomes
                    // {"amici":[{"uid":"<first id>"}]}.
                    if (user.getProperty("installed") != null) {
                        amiciInstallati.add(friends.get(i));
                        installed = (boolean) user.getProperty("installed");
                    }

                    if (installed) {
                        try {
                            amico.put("uid", friends.get(i).getId());
                            amici.put(amico);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                g.friends = amiciInstallati;
                final JSONObject oggettofinale = new JSONObject();
                try {
                    oggettofinale.put("amici", amici);
                    g.amici = oggettofinale.toString();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        friendsRequest.executeAndWait();
    }

    /**
     * Asks the Graph path me/friends for id, name, picture and installed; the HashSet leaves the
     * order of the comma-joined field list unspecified.
     */
    private Request createRequest(final Session session) {
        final Request request = Request.newGraphPathRequest(session, "me/friends", null);

        final Set<String> fields = new HashSet<>();
        final String[] requiredFields = new String[]{
                "id",
                "name",
                "picture",
                "installed"
        };

        fields.addAll(Arrays.asList(requiredFields));

        // The bundle from getParameters is changed and then set back, so the fields parameter goes
        // out with the request.
        final Bundle parameters = request.getParameters();
        parameters.putString("fields", TextUtils.join(",", fields));
        request.setParameters(parameters);

        return request;
    }


    @SuppressWarnings("unchecked")
    private List<GraphUser> getResults(final Response response) {
        final GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
        final GraphObjectList<GraphObject> data = multiResult.getData();
        return data.castToListOf(GraphUser.class);

    }

    /**
     * Posts iduser as a form field to Amici.php and expects a JSON object whose "amici" array
     * holds Nome, Cognome, Regid and ImmagineUtente for each entry.
     */
    void amici() {

        final DefaultHttpClient httpclient = new DefaultHttpClient();
        final HttpPost httppost = new HttpPost(url);

        final List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        postParameters.add(new BasicNameValuePair(
                "iduser", idutente));

        UrlEncodedFormEntity formEntity;
        try {
            formEntity = new UrlEncodedFormEntity(postParameters);
            httppost.setEntity(formEntity);
            final HttpResponse response = httpclient.execute(httppost);
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(),
                            "UTF-8"), 8);
            final StringBuilder sb = new StringBuilder();
            // The whole body is read line by line, with a newline after each line, before it is
            // parsed as one JSON object.
            sb.append(reader.readLine()).append("\n");
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            String risposta = sb.toString();
            try {
                final JSONObject oggetto = new JSONObject(risposta);
                final JSONArray oggettoamici = oggetto.getJSONArray("amici");
                // Each entry becomes an AmiciClasse appended to amicizie. A missing key throws
                // JSONException, which ends the loop and skips the g.amicizie assignment; entries
                // already added stay in the list.
                for (int i = 0; i < oggettoamici.length(); i++) {
                    JSONObject singoloamico = oggettoamici.getJSONObject(i);

                    AmiciClasse nuovoamico = new AmiciClasse();
                    nuovoamico.Nome = singoloamico.getString("Nome");
                    nuovoamico.Cognome = singoloamico.getString("Cognome");
                    nuovoamico.Regid = singoloamico.getString("Regid");
                    nuovoamico.UrlImmagine = singoloamico.getString("ImmagineUtente");
                    amicizie.add(nuovoamico);
                }
                g.amicizie = amicizie;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called after the catch blocks, so the log post is sent even when the friend download or
        // parsing failed.
        inserisciDati();
    }

    /**
     * Sends g.amici, the user id, both like flags, azione "registrazione" and idsito to
     * LogConcorso.php; the reply is read to the end and discarded.
     */
    void inserisciDati() {
        int piacetpplus = 0;
        int piacebottega = 0;


        // Booleans become form values: a stored true sends "1", while a false or absent key sends
        // "0".
        if (prefs.getBoolean("piacetpplus", false)) {
            piacetpplus = 1;
        }


        if (prefs.getBoolean("piacebottega", false)) {
            piacebottega = 1;
        }

        final DefaultHttpClient httpclient = new DefaultHttpClient();
        final HttpPost httppost = new HttpPost(urllogconcorso);

        final List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        postParameters.add(new BasicNameValuePair("amici", g.amici));
        postParameters.add(new BasicNameValuePair("idutente", idutente));
        postParameters.add(new BasicNameValuePair("mipiacetpplus", "" + piacetpplus));
        postParameters.add(new BasicNameValuePair("mipiacebottega", "" + piacebottega));
        postParameters.add(new BasicNameValuePair("azione", "registrazione"));
        postParameters.add(new BasicNameValuePair("idsito", "" + idsito));
        UrlEncodedFormEntity formEntity;
        try {
            formEntity = new UrlEncodedFormEntity(postParameters);
            httppost.setEntity(formEntity);
            final HttpResponse response = httpclient.execute(httppost);
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(),
                            "UTF-8"), 8);
            final StringBuilder sb = new StringBuilder();

            String line;
            sb.append(reader.readLine()).append("\n");
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a JSON object for the user from ControllaPremio.php through LeggiJSON. A risultato of
     * 0 sets "sceltapremio" to true; any other value sets it to false and stores the prize image
     * URL and name.
     */
    void sceltoPremio() {
        try {
            final JSONObject obj = LeggiJSON.getJSONObject(urlpremio);
            int ris = obj.getInt("risultato");

            if (ris == 0) {
                editor.putBoolean("sceltapremio", true);
            } else {
                // g.PremioScelto gets a fresh PremioClasse whose fields are not filled here; the
                // prize details go only to preferences.
                g.PremioScelto = new PremioClasse();
                editor.putBoolean("sceltapremio", false);
                // If ImmaginePremio or Nome is missing, getString throws and the catch skips
                // apply, so this call writes none of these edits.
                editor.putString("urlpremioscelto", obj.getString("ImmaginePremio"));
                editor.putString("nomepremioscelto", obj.getString("Nome"));
            }
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores in "concorso" whether CheckConcorso.php returned a nonzero risultato: 0 gives false,
     * and 1 or 2 give true.
     */
    void checkConcorso() {
        try {

            final JSONObject obj = LeggiJSON.getJSONObject(checkUrlConcorso);
            final int ris = obj.getInt("risultato");
            if (ris == 0) {
                editor.putBoolean("concorso", false);
            } else {
                editor.putBoolean("concorso", true);
            }
            editor.apply();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reopens the cached session from whichever context this instance was built with, since each
     * constructor sets only one of ctx and ctx2.
     */
    void mipiaceTPPlus() {
        Session session;
        if (ctx == null) {
            session = Session.openActiveSessionFromCache(ctx2.getContext().getApplicationContext());
        } else {
            session = Session.openActiveSessionFromCache(ctx.getApplicationContext());
        }
        // An FQL query sent as the q parameter to /fql; its data array has a row only when the
        // current user is a fan of the page in page_id.
        String fqlQuery = "SELECT page_id FROM page_fan WHERE uid=me() AND page_id=386227224795114";
        Bundle params = new Bundle();
        params.putString("q", fqlQuery);
        request = new Request(session,
                "/fql",
                params,
                HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        GraphObject go = response.getGraphObject();
                        // With no graph object, such as after a request error, the stored flag
                        // keeps its previous value.
                        if (go != null) {
                            JSONArray jso = null;
                            try {
                                jso = go.getInnerJSONObject().getJSONArray("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jso.length() > 0) {
                                // Uses a separate editor rather than the shared field; the
                                // persisted flag is what inserisciDati sends on a later run.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("piacetpplus", true);
                                editor.apply();
                            } else {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("piacetpplus", false);
                                editor.apply();
                            }
                        }
                    }
                });
        // Blocks until the callback has run, so the flag is written before mipiaceBottega starts.
        Request.executeAndWait(request);
    }

    /**
     * Same check as mipiaceTPPlus for a second page, with the answer stored under "piacebottega".
     */
    void mipiaceBottega() {
        String fqlQuery = "SELECT page_id FROM page_fan WHERE uid=me() AND page_id=685616058138802";
        Session session;
        if (ctx == null) {
            session = Session.openActiveSessionFromCache(ctx2.getContext().getApplicationContext());
        } else {

            session = Session.openActiveSessionFromCache(ctx.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putString("q", fqlQuery);

        // Replaces the request field set by mipiaceTPPlus; each request is used only inside its
        // own method.
        request = new Request(session,
                "/fql",
                params,
                HttpMethod.GET,
                new Request.Callback() {

                    public void onCompleted(Response response) {
                        GraphObject go = response.getGraphObject();
                        if (go != null) {
                            JSONArray jso = null;
                            try {
                                jso = go.getInnerJSONObject().getJSONArray("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jso.length() > 0) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("piacebottega", true);
                                editor.apply();
                            } else {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("piacebottega", false);
                                editor.apply();
                            }
                        }
                    }
                });
        // Blocks until the callback has stored the flag, before doInBackground moves on to
        // sceltoPremio.
        Request.executeAndWait(request);
    }

}
