/*
 * Asks the server how many images the current location (globals.locationscelta) has and tells the
 * calling fragment which layout to use. Each constructor accepts one of nine fragment types,
 * stores it in its matching field and takes its activity for resource access. doInBackground
 * builds the getNumeroImmagini.php URL from the site string resource and the location ID and reads
 * the "numero" integer; onPostExecute then calls conImmagini or senzaImmagini on each fragment
 * field that is set.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

class ScaricaNumeroImmagini extends AsyncTask<Void,Void,Void> {

    /**
     * Taken from the fragment at construction, before the task runs; doInBackground needs it only
     * to read the site URL resource.
     */
    Activity context;
    StruttureTerritorioFragment struttureTerritorio;
    StruttureDormireFragment struttureDormire;
    StruttureShoppingFragment struttureShopping;
    StruttureProfessionistiFragment struttureProfessionisti;
    StruttureSaluteFragment struttureSalute;
    StruttureDivertimentoFragment struttureDivertimento;
    StruttureRicercaFragment struttureRicerca;
    StruttureFragment strutture;
    StruttureMangiareFragment struttureMangiare;

    Globals globals = Globals.getInstance();
    /**
     * Stays 0 when the request or parse fails, which onPostExecute treats the same as a count of 0
     * or 1.
     */
    int numero;

    ScaricaNumeroImmagini(StruttureTerritorioFragment ctx){
        struttureTerritorio = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureDormireFragment ctx){
        struttureDormire = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureShoppingFragment ctx){
        struttureShopping = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureProfessionistiFragment ctx){
        struttureProfessionisti = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureSaluteFragment ctx){
        struttureSalute = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureDivertimentoFragment ctx){
        struttureDivertimento = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureMangiareFragment ctx){
        struttureMangiare = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureFragment ctx){
        strutture = ctx;
        context = ctx.getActivity();
    }
    ScaricaNumeroImmagini(StruttureRicercaFragment ctx){
        struttureRicerca = ctx;
        context = ctx.getActivity();
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The location ID is read when the task runs, not when it was created, so a change to
        // globals.locationscelta in between is picked up.
        String url = context.getResources().getString(R.string.urlsito)+"/admin/dist/app/getNumeroImmagini.php?id="+globals.locationscelta.ID;
        try {
            JSONObject jobj = LeggiJSON.getJSONObject(url);
            numero = jobj.getInt("numero");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Only a count above one selects conImmagini: numero 2 calls conImmagini, numero 1 or 0
        // calls senzaImmagini. Each constructor sets just one fragment field, so normally a single
        // fragment is notified.
        if(numero > 1){
            if(struttureTerritorio != null)struttureTerritorio.conImmagini();
            if(struttureDivertimento != null)struttureDivertimento.conImmagini();
            if(strutture != null)strutture.conImmagini();
            if(struttureProfessionisti != null)struttureProfessionisti.conImmagini();
            if(struttureSalute != null)struttureSalute.conImmagini();
            if(struttureShopping != null)struttureShopping.conImmagini();
            if(struttureDormire != null)struttureDormire.conImmagini();
            if(struttureMangiare != null)struttureMangiare.conImmagini();
            if(struttureRicerca != null)struttureRicerca.conImmagini();

        }else{
            if(struttureTerritorio != null)struttureTerritorio.senzaImmagini();
            if(struttureDivertimento != null)struttureDivertimento.senzaImmagini();
            if(strutture != null)strutture.senzaImmagini();
            if(struttureProfessionisti != null)struttureProfessionisti.senzaImmagini();
            if(struttureSalute != null)struttureSalute.senzaImmagini();
            if(struttureShopping != null)struttureShopping.senzaImmagini();
            if(struttureDormire != null)struttureDormire.senzaImmagini();
            if(struttureMangiare != null)struttureMangiare.senzaImmagini();
            if(struttureRicerca != null)struttureRicerca.senzaImmagini();
        }
    }

}
