package com.selnetia.palermo;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnetia.palermo.ModelClasses.EventoFacebook;
import com.selnetia.palermo.ModelClasses.VenueFacebook;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs each intent on its own worker thread, one intent at a time. That is why the
 * blocking executeAndWait calls below can run here. The service reads the user's events from the
 * Graph API and posts them to the site.
 */
public class BackgroundFacebook extends IntentService {
    public BackgroundFacebook() {
        super("BackgroundFacebookThread");
    }

    private static final String TAG = "BackGroundFacebook";

    Session session;
    private ArrayList<EventoFacebook> eventi;
    private String urlposteventi;

    /**
     * Each intent starts from an empty list. Nothing is fetched without connectivity or without an
     * already opened session.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        eventi = new ArrayList<EventoFacebook>();
        String prefissourl=getResources().getString(R.string.urlsito)+"/";
        // The endpoint is urlsito plus "/admin/...". A urlsito that already ends in "/" gives a
        // double slash.
        urlposteventi=prefissourl+"admin/dist/app/eventidafacebook.php";
        ConnessioneInternet ci = new ConnessioneInternet(this);
        Boolean internetesiste = ci.isConnectingToInternet();
        if (internetesiste) {
            // This only restores a token saved earlier and may return null. No login is started
            // here.
            session = Session.openActiveSessionFromCache(getApplicationContext());
            if (session != null && session.isOpened()) {
                interrogaFB();
            }
        }
    }

    /**
     * Each query blocks until its callback has run, so eventi fills in this order: attending,
     * created, declined, maybe, not_replied. Then every collected event is posted once.
     */
    void interrogaFB(){
        attending();
        created();
        declined();
        maybe();
        notReplied();
        postEventi();
    }

    /**
     * Same pattern as the other edges.
     */
    private void notReplied(){
        new Request(
                session,
                "/me/events/not_replied",
                null, HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        GraphObject oggetto = response.getGraphObject();
                        // A failed request yields no graph object. Both checks then skip it
                        // without logging.
                        if (oggetto!=null && oggetto.getProperty("data")!=null){
                            try {
                                // "data" is re-parsed from its string form to get an org.json
                                // array.
                                JSONArray dataObject=new JSONArray(oggetto.getProperty("data").toString());
                                for (int i=0;i<dataObject.length();i++){
                                    EventoFacebook evento=new EventoFacebook();
                                    // An entry without "id" throws and ends the loop for the
                                    // remaining entries. Events already added stay in the list.
                                    String id=dataObject.getJSONObject(i).getString("id");
                                    copertinaEvento(id,evento);
                                    datiEvento(id,evento);

                                }
                            } catch (JSONException e) {
                                Log.v("Errore","Nessun evento con status not replied");
                            }
                        }
                    }
                }
        ).executeAndWait();
    }

    /**
     * Only collects into eventi. Nothing is posted from here.
     */
    private void attending(){
        new Request(
                session,
                "/me/events/attending",
                null, HttpMethod.GET,
                new Request.Callback() {

                    public void onCompleted(Response response) {
                        GraphObject oggetto=response.getGraphObject();
                        if (oggetto!=null && oggetto.getProperty("data")!=null){
                            try {
                               JSONArray dataObject=new JSONArray(oggetto.getProperty("data").toString());
                               for (int i=0;i<dataObject.length();i++){
                                   EventoFacebook evento=new EventoFacebook();
                                   String id=dataObject.getJSONObject(i).getString("id");
                                   copertinaEvento(id,evento);
                                   datiEvento(id,evento);
                               }
                            } catch (JSONException e) {
                                Log.v("Errore","Nessun evento con stato attending");
                            }
                        }

                    }
                }
        ).executeAndWait();
    }

    private void created(){
        new Request(
                session,
                "/me/events/created",
                null, HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        GraphObject oggetto = response.getGraphObject();
                        // Unlike the other edges, the graph object is not null-checked. A missing
                        // one ends in the NullPointerException caught below, which is ignored.
                        try {
                            if (oggetto.getProperty("data") != null) {
                                try {
                                    JSONArray dataObject = new JSONArray(oggetto.getProperty("data").toString());
                                    for (int i = 0; i < dataObject.length(); i++) {
                                        EventoFacebook evento = new EventoFacebook();
                                        String id = dataObject.getJSONObject(i).getString("id");
                                        copertinaEvento(id, evento);
                                        datiEvento(id, evento);
                                    }
                                } catch (JSONException e) {
                                    Log.v("Errore", "Nessun evento con stato created");
                                }
                            }
                        } catch (NullPointerException n) {
                        }
                    }

                }
        ).executeAndWait();
    }

    private void declined(){
        new Request(
                session,
                "/me/events/declined",
                null, HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        GraphObject oggetto = response.getGraphObject();
                        if (oggetto!=null && oggetto.getProperty("data") != null) {
                            try {
                                JSONArray dataObject = new JSONArray(oggetto.getProperty("data").toString());
                                for (int i = 0; i < dataObject.length(); i++) {
                                    EventoFacebook evento = new EventoFacebook();
                                    String id = dataObject.getJSONObject(i).getString("id");
                                    copertinaEvento(id, evento);
                                    datiEvento(id, evento);
                                }
                            } catch (JSONException e) {
                                Log.v("Errore", "Nessun evento con stato declined");
                            }
                        }
                    }
                }
        ).executeAndWait();
    }

    private void maybe(){
        new Request(
                session,
                "/me/events/maybe",
                null, HttpMethod.GET,
                new Request.Callback() {


                    public void onCompleted(Response response) {
                        GraphObject oggetto=response.getGraphObject();
                        if (oggetto!=null && oggetto.getProperty("data")!=null){
                            try {
                            JSONArray dataObject=new JSONArray(oggetto.getProperty("data").toString());
                            for (int i=0;i<dataObject.length();i++){
                                EventoFacebook evento=new EventoFacebook();
                                String id=dataObject.getJSONObject(i).getString("id");
                                copertinaEvento(id, evento);
                                datiEvento(id, evento);
                            }
                            } catch (JSONException e) {
                                Log.v("Errore","Nessun evento con stato maybe");
                            }
                        }
                    }
                }
        ).executeAndWait();
    }

    /**
     * Fetches only the "cover" field. It blocks, so Immagine is set before datiEvento adds the
     * event. Without a cover, Immagine stays null and "immagine" is not posted. The
     * NullPointerException catch covers a null graph object.
     */
    private void copertinaEvento(String id,final EventoFacebook evento) {
        Bundle params = new Bundle();
        params.putString("fields", "cover");
        Request request = new Request(session, "/"+id, params, HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        GraphObject oggetto = response.getGraphObject();
                            try {
                                JSONObject jsOggetto = new JSONObject(oggetto.getInnerJSONObject().toString());
                                if (jsOggetto.has("cover")) {
                                    JSONObject immagine = jsOggetto.getJSONObject("cover");
                                    evento.Immagine = immagine.getString("source");
                                }
                            } catch (JSONException | NullPointerException e) {
                                Log.v("Errore","Non riesco a prendere i dati della locandina");
                            }

                    }
                }
        );
        request.executeAndWait();
    }

    /**
     * Blocks until parsed. The event joins eventi only if nothing here throws, so a failed detail
     * request drops the event even when its cover was read. Absent fields stay null and are left
     * out of the post.
     */
    private void datiEvento(String id, final EventoFacebook evento){

        Request request = new Request(session, "/"+id, null, HttpMethod.GET,
                new Request.Callback() {


                    public void onCompleted(Response response) {
                        GraphObject oggetto = response.getGraphObject();
                        try {
                            JSONObject jsOggetto = new JSONObject(oggetto.getInnerJSONObject().toString());
                            if (jsOggetto.has("id")){
                                evento.Eid = jsOggetto.getString("id");
                            }
                            if(jsOggetto.has("timezone")){
                                // The timezone text is stored in risposta, which postEventi never
                                // sends.
                                evento.risposta= jsOggetto.getString("timezone");
                            }
                            if (jsOggetto.has("location")){
                                evento.location = jsOggetto.getString("location");
                            }
                            if (jsOggetto.has("end_time")){
                                evento.dataFine = jsOggetto.getString("end_time");
                            }
                            if (jsOggetto.has("description")){
                                evento.Descrizione=jsOggetto.getString("description");
                            }
                            if (jsOggetto.has("name")){
                                evento.titoloEvento=jsOggetto.getString("name");
                            }
                            if (jsOggetto.has("start_time")){
                                evento.dataInizio=jsOggetto.getString("start_time");
                            }
                            // venue_name and venue_provincia are never set here, so this path
                            // never posts them.
                            if (jsOggetto.has("venue")){
                                VenueFacebook venue = new VenueFacebook();
                                JSONObject jsVenue= jsOggetto.getJSONObject("venue");
                                if ( jsVenue.has("id")){
                                    venue.venue_id= jsVenue.getString("id");
                                }
                                if (jsVenue.has("zip")) {
                                    venue.venue_cap = jsVenue.getString("zip");
                                }
                                if (jsVenue.has("longitude")) {
                                    // getString returns the numeric coordinates as text.
                                    venue.venue_longitudine = jsVenue.getString("longitude");
                                }
                                if (jsVenue.has("latitude")) {
                                    venue.venue_latitudine = jsVenue.getString("latitude");
                                }
                                if (jsVenue.has("street")) {
                                    venue.venue_indirizzo = jsVenue.getString("street");
                                }
                                if (jsVenue.has("city")) {
                                    venue.venue_comune = jsVenue.getString("city");
                                }
                                if (jsVenue.has("country")) {
                                    venue.venue_nazione = jsVenue.getString("country");
                                }
                                evento.venue=venue;
                            }
                            // Reached only when every read above succeeded.
                            eventi.add(evento);
                        }catch (JSONException e) {
                            Log.v("Errore","Non riesco a prendere i dati dell'evento");
                        }catch (NullPointerException d){
                            Log.v("Errore","Null pointer exception");
                        }

                    }
                }
        );
        request.executeAndWait();
    }

    /**
     * One form POST per entry in eventi. All of them share one client and one HttpPost, and the
     * entity is replaced each time. Null fields are skipped, so the server sees only the values
     * present.
     */
    public void postEventi(){
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlposteventi);
        try {
            for (int i = 0; i < eventi.size(); i++) {
                EventoFacebook evento = eventi.get(i);
                List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                if (evento.dataInizio != null) {
                    postParameters.add(new BasicNameValuePair("datainizio", evento.dataInizio));
                }
                if (evento.dataFine != null) {
                    postParameters.add(new BasicNameValuePair("datafine", evento.dataFine));
                }
                if (evento.VenueID != null) {
                    postParameters.add(new BasicNameValuePair("venueid", evento.VenueID));
                }
                if (evento.Eid != null) {
                    postParameters.add(new BasicNameValuePair("eid", evento.Eid));
                }
                if (evento.Descrizione != null) {
                    postParameters.add(new BasicNameValuePair("descrizione", evento.Descrizione));
                }
                if (evento.titoloEvento != null) {
                    postParameters.add(new BasicNameValuePair("titoloevento", evento.titoloEvento));
                }
                if (evento.Immagine != null) {
                    postParameters.add(new BasicNameValuePair("immagine", evento.Immagine));
                }
                if (evento.venue != null) {
                    if (evento.venue.venue_latitudine != null) {
                        postParameters.add(new BasicNameValuePair("venuelatitudine", evento.venue.venue_latitudine));
                    }
                    if (evento.venue.venue_longitudine != null) {
                        postParameters.add(new BasicNameValuePair("venuelongitudine", evento.venue.venue_longitudine));
                    }
                    if (evento.venue.venue_name != null) {
                        postParameters.add(new BasicNameValuePair("venuename", evento.venue.venue_name));
                    }
                    if (evento.venue.venue_id != null) {
                        // "venueid" may already hold evento.VenueID. With both set, the form
                        // carries the key twice.
                        postParameters.add(new BasicNameValuePair("venueid", evento.venue.venue_id));
                    }
                    if (evento.venue.venue_indirizzo != null) {
                        postParameters.add(new BasicNameValuePair("venueindirizzo", evento.venue.venue_indirizzo));
                    }
                    if (evento.venue.venue_comune != null) {
                        postParameters.add(new BasicNameValuePair("venuecomune", evento.venue.venue_comune));
                    }
                    if (evento.venue.venue_cap != null) {
                        postParameters.add(new BasicNameValuePair("venuecap", evento.venue.venue_cap));
                    }
                    if (evento.venue.venue_provincia != null) {
                        postParameters.add(new BasicNameValuePair("venueprovincia", evento.venue.venue_provincia));
                    }
                    if (evento.venue.venue_nazione != null) {
                        postParameters.add(new BasicNameValuePair("venuenazione", evento.venue.venue_nazione));
                    }
                }
                Log.v("Invio",postParameters.toString());
                // Values are form-encoded as UTF-8.
                UrlEncodedFormEntity form = new UrlEncodedFormEntity(postParameters, "UTF-8");
                httpPost.setEntity(form);
                HttpResponse response = httpClient.execute(httpPost);
                // Reading the body to the end before the next execute lets DefaultHttpClient reuse
                // its connection. The reply is decoded as ISO-8859-1 and only logged.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                // The first line is appended even when null, so an empty body is logged as
                // "null\n".
                sb.append(reader.readLine() + "\n");
                String line = "0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                String risposta = sb.toString();
                Log.v("risposta", risposta);
                reader.close();
            }
        } catch (IOException e) {
            // An IOException ends the loop. Events later in the list are not sent in this call.
            e.printStackTrace();
        }
    }
}
