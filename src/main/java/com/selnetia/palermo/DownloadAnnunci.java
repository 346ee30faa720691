/*
 * Downloads the offer list from the URL given at construction, turns each JSON record into a
 * category-specific ad, and hands the results to the fragment that started the task. The work
 * follows the usual AsyncTask order. A progress dialog is shown on the UI thread, then network
 * access and parsing run in the background. Finally the results are copied into the Globals
 * singleton before the fragment is told to build its adapter. Motor and real-estate ads also
 * trigger extra downloads of filter lists (vehicle types, fuels, property types), which reach
 * Globals together with the ads. The background step returns nothing, so all results travel
 * through instance fields.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.selnetia.palermo.ModelClasses.AnnuncioAltro;
import com.selnetia.palermo.ModelClasses.AnnuncioCasaPersona;
import com.selnetia.palermo.ModelClasses.AnnuncioClasse;
import com.selnetia.palermo.ModelClasses.AnnuncioElettronica;
import com.selnetia.palermo.ModelClasses.AnnuncioImmobiliare;
import com.selnetia.palermo.ModelClasses.AnnuncioLavoro;
import com.selnetia.palermo.ModelClasses.AnnuncioMotori;
import com.selnetia.palermo.ModelClasses.AnnuncioSport;
import com.selnetia.palermo.ModelClasses.TipologiaAnnunci;
import com.selnetia.palermo.interfaces.iAnnuncio;
import com.selnetia.palermo.interfaces.iFrammentoAnnuncio;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like any AsyncTask, an instance runs once; the fields below are written on the background thread
 * and read in onPostExecute.
 */
public final class DownloadAnnunci extends AsyncTask<Void,Integer,Void> {

    private final Globals g = Globals.getInstance();
    private final String url;
    /**
     * Filled by scaricaAnnunci; it stays null if the offer list cannot be read, and that null is
     * what onPostExecute stores in Globals.
     */
    private ArrayList<iAnnuncio> annunci;
    /**
     * Assigned only when at least one real-estate ad (category 2) is parsed; otherwise null
     * reaches Globals.
     */
    private ArrayList<TipologiaAnnunci> tipologieImmobiliari;
    /**
     * Assigned only when at least one motor ad (category 1) is parsed; otherwise null reaches
     * Globals.
     */
    private ArrayList<TipologiaAnnunci> tipologieVeicoli;
    /**
     * Same rule as tipologieVeicoli: filled only through motor ads.
     */
    private ArrayList<TipologiaAnnunci> carburanti;
    private final Context ctx;
    private iFrammentoAnnuncio annunciFragment;
    private ProgressDialog dialogo;


    public DownloadAnnunci(iFrammentoAnnuncio fragment, String url) {
        super();
        // The context is captured once here. It is reused for the dialog and, on the background
        // thread, for reading the string resource that builds the filter URLs.
        this.ctx = fragment.getContext();
        annunciFragment = fragment;
        this.url = url;
    }


    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // Created in onPreExecute, which runs on the UI thread before doInBackground, so the
        // dialog is visible for the whole download.
        dialogo = new ProgressDialog(ctx);
        dialogo.setMessage("Download dei dati in corso...");
        dialogo.show();
    }


    // metodo principale che scarica i dati
    @Override
    protected Void doInBackground(Void... params) {
        // Every IOException and JSONException is caught inside, so the task always reaches
        // onPostExecute, possibly with null or partial lists.
        scaricaAnnunci();
        return null;
    }

    // alla fine del download salva annunci e tipologie in Globals, così il frammento può impostare l'adapter
    // per riempire la lista.
    @Override
    protected void onPostExecute(Void v) {
        // Guards against dismissing a dialog that is no longer shown.
        if (dialogo.isShowing()) {
            dialogo.dismiss();
        }
        g.tipologieImmobiliari = tipologieImmobiliari;
        g.annunciFiltrati = annunci;
        g.tipologieVeicoli = tipologieVeicoli;
        g.carburanti = carburanti;
        // Called last, so the fragment reads the new Globals values when it builds its adapter.
        annunciFragment.impostaAdapter();
    }

    private void scaricaAnnunci() {
        try {

            // A single request for the whole list. If it or the "offerte" lookup fails, annunci
            // stays null and the catch below only logs.
            JSONObject jObject = LeggiJSON.getJSONObject(this.url);

            JSONArray mainObject = jObject.getJSONArray("offerte");

            annunci = new ArrayList<>(mainObject.length());
            // A JSONException on any record, such as a missing key, leaves the loop. Ads already
            // added are kept and the remaining records are dropped.
            for(int i = 0; i < mainObject.length(); i++)
            {
                // One object of every ad type is created per record, but only the one matching the
                // category is filled and kept.
                AnnuncioImmobiliare aImm = new AnnuncioImmobiliare();
                AnnuncioMotori aMot = new AnnuncioMotori();
                AnnuncioLavoro aLav = new AnnuncioLavoro();
                AnnuncioElettronica aEle = new AnnuncioElettronica();
                AnnuncioCasaPersona aCas = new AnnuncioCasaPersona();
                AnnuncioSport aSpo = new AnnuncioSport();
                AnnuncioAltro aAlt = new AnnuncioAltro();

                JSONObject o = mainObject.getJSONObject(i);

                // getInt, getString and getDouble throw when a key is missing or has the wrong
                // type, which ends the loop as described above.
                AnnuncioClasse annuncio = new AnnuncioClasse();
                annuncio.idAnnuncio = o.getInt("IDAnnuncio");
                annuncio.idStruttura = o.getInt("IDStruttura");
                annuncio.nomeStruttura = o.getString("NomeStruttura");
                annuncio.immagineStruttura = o.getString("ImmagineStruttura");
                annuncio.logoAnnuncio = o.getString("LogoAnnuncio");
                annuncio.titoloAnnuncio = o.getString("TitoloAnnuncio");
                annuncio.descrizioneAnnuncio = o.getString("DescrizioneAnnuncio");
                annuncio.prezzoAnnuncio = o.getDouble("PrezzoAnnuncio");
                annuncio.dataOraInizio = o.getString("DataOraInizio");
                annuncio.indirizzo = o.getString("Indirizzo");
                annuncio.numeroCivico = o.getString("NumeroCivico");
                annuncio.comune = o.getString("Comune");
                annuncio.latitudine = o.getDouble("Latitudine");
                annuncio.longitudine = o.getDouble("Longitudine");
                annuncio.mappa = o.getInt("Mappa");
                annuncio.noTelefono = o.getInt("NoTelefono");
                annuncio.idLocationCategorizzata = o.getInt("IDLocationCategorizzata");
                annuncio.idUtente = o.getInt("IDUtente");
                annuncio.codiceAnnuncio = o.getString("CodiceAnnuncio");
                annuncio.telefono = o.getString("Telefono");
                annuncio.noTelefono = o.getInt("NoTelefono");
                annuncio.idCategoria = o.getInt("IDCategoriaAnnuncio");
                annuncio.tipolologiaAnnuncio = o.getString("TipologiaAnnuncio");

                // Same value as idCategoria; it selects which concrete ad type is filled.
                int categoria = o.getInt("IDCategoriaAnnuncio");

                iAnnuncio ann;

                // A category outside 1..7 matches no case, so that record is skipped and never
                // added.
                switch(categoria)
                {
                    case 1:
                        ann = aMot;
                        ann = completaAnnuncioMotori(o, annuncio, ann);
                        annunci.add(ann);
                        // Both filter downloads run again for every motor ad, and each successful
                        // one replaces the previous list. Example: three motor ads cause six extra
                        // requests.
                        scaricaTipologiaMotori();
                        scaricaAlimentazioneMotori();
                        break;
                    case 2:
                        ann = aImm;
                        ann = completaAnnuncioImmobiliare(o, annuncio, ann);
                        annunci.add(ann);
                        // Runs again for every real-estate ad; each successful call replaces
                        // tipologieImmobiliari.
                        scaricaTipologiaAnnunciImmobiliari();
                        break;
                    case 3:
                        ann = aLav;
                        ann = completaAnnuncioLavoro(o, annuncio, ann);
                        annunci.add(ann);
                        break;
                    case 4:
                        ann = aEle;
                        ann = completaAnnuncioElettronica(o, annuncio, ann);
                        annunci.add(ann);
                        break;
                    case 5:
                        ann = aCas;
                        ann = completaAnnuncioCasa(o, annuncio, ann);
                        annunci.add(ann);
                        break;
                    case 6:
                        ann = aSpo;
                        ann = completaAnnuncioSport(o, annuncio, ann);
                        annunci.add(ann);
                        break;
                    case 7:
                        ann = aAlt;
                        ann = completaAnnuncioAltro(o, annuncio, ann);
                        annunci.add(ann);
                        break;
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills rows one to five from job-specific keys; a value equal to NONDEFINITO is not copied,
     * so that row keeps whatever the ad object held. Example: TipologiaContratto "Non definito"
     * and TitoloStudio "Laurea" leave row one untouched and set row two to "Laurea". A missing key
     * throws before setAnnuncio, so the ad comes back without its common data, yet the caller
     * still adds it.
     */
    private iAnnuncio completaAnnuncioLavoro(JSONObject o, AnnuncioClasse a, iAnnuncio ann) {
        try {
            if (!o.getString("TipologiaContratto").equals(NONDEFINITO))
                ann.setOggettoPrimaRiga(o.getString("TipologiaContratto"));

            if (!o.getString("TitoloStudio").equals(NONDEFINITO))
                ann.setOggettoSecondaRiga(o.getString("TitoloStudio"));

            if (!o.getString("Inquadramento").equals(NONDEFINITO))
                ann.setOggettoTerzaRiga(o.getString("Inquadramento"));

            if (!o.getString("Orario").equals(NONDEFINITO))
                ann.setOggettoQuartaRiga(o.getString("Orario"));

            if (!o.getString("Settore").equals(NONDEFINITO))
                ann.setOggettoQuintaRiga(o.getString("Settore"));

            ann.setAnnuncio(a);
        } catch (JSONException ignored) {

        }
        return ann;
    }

    /**
     * Same pattern with two rows: Tipologia goes to row one and Sottocategoria to row two.
     */
    private iAnnuncio completaAnnuncioElettronica(JSONObject o, AnnuncioClasse a, iAnnuncio ann) {
        try {
            if (!o.getString("Tipologia").equals(NONDEFINITO))
                ann.setOggettoPrimaRiga(o.getString("Tipologia"));

            if (!o.getString("Sottocategoria").equals(NONDEFINITO))
                ann.setOggettoSecondaRiga(o.getString("Sottocategoria"));

            ann.setAnnuncio(a);
        } catch (JSONException ignored) {

        }
        return ann;
    }

    /**
     * Same pattern for household and personal items; the five keys fill rows one to five in order.
     */
    private iAnnuncio completaAnnuncioCasa(JSONObject o, AnnuncioClasse a, iAnnuncio ann) {
        try {
            if (!o.getString("Categoria").equals(NONDEFINITO))
                ann.setOggettoPrimaRiga(o.getString("Categoria"));

            if (!o.getString("TipologiaAbbigliamento").equals(NONDEFINITO))
                ann.setOggettoSecondaRiga(o.getString("TipologiaAbbigliamento"));

            if (!o.getString("Soggetto").equals(NONDEFINITO))
                ann.setOggettoTerzaRiga(o.getString("Soggetto"));

            if (!o.getString("TipologiaBambini").equals(NONDEFINITO))
                ann.setOggettoQuartaRiga(o.getString("TipologiaBambini"));

            if (!o.getString("FasciaEta").equals(NONDEFINITO))
                ann.setOggettoQuintaRiga(o.getString("FasciaEta"));

            ann.setAnnuncio(a);

        } catch (JSONException ignored) {

        }
        return ann;
    }


    /**
     * Same pattern for sport items; the five keys fill rows one to five in order.
     */
    private iAnnuncio completaAnnuncioSport(JSONObject o, AnnuncioClasse a, iAnnuncio ann) {
        try {
            if(!o.getString("Categoria").equals(NONDEFINITO))
                ann.setOggettoPrimaRiga(o.getString("Categoria"));
            if(!o.getString("TipologiaAnimale").equals(NONDEFINITO))
                ann.setOggettoSecondaRiga(o.getString("TipologiaAnimale"));
            if(!o.getString("TipologiaBicicletta").equals(NONDEFINITO))
                ann.setOggettoTerzaRiga(o.getString("TipologiaBicicletta"));
            if(!o.getString("TipologiaSport").equals(NONDEFINITO))
                ann.setOggettoQuartaRiga(o.getString("TipologiaSport"));
            if(!o.getString("TipologiaCollezionismo").equals(NONDEFINITO))
                ann.setOggettoQuintaRiga(o.getString("TipologiaCollezionismo"));
            ann.setAnnuncio(a);

        } catch (JSONException ignored) {

        }
        return ann;
    }

    /**
     * Reads no category-specific keys and only attaches the common data, so this builder cannot
     * fail on a missing key.
     */
    private iAnnuncio completaAnnuncioAltro(JSONObject o, AnnuncioClasse a, iAnnuncio ann) {
        ann.setAnnuncio(a);
        return ann;
    }


    /**
     * Sets the type and twenty rows. Superficie, Locali and rows thirteen to twenty are copied as
     * given, even when they equal NONDEFINITO. The other rows skip NONDEFINITO like the other
     * builders. A missing key stops the filling and skips setAnnuncio.
     */
    private iAnnuncio completaAnnuncioImmobiliare(JSONObject o, AnnuncioClasse a, iAnnuncio ann) {
        try {

            if (!o.getString("TipoImmob").equals(NONDEFINITO))
                ann.setTipologia(o.getString("TipoImmob"));

            if (!o.getString("TipologiaImmobile").equals(NONDEFINITO))
                ann.setOggettoPrimaRiga(o.getString("TipologiaImmobile"));

            ann.setOggettoSecondaRiga(o.getString("Superficie"));
            ann.setOggettoTerzaRiga(o.getString("Locali"));

            if (!o.getString("TipologiaBagni").equals(NONDEFINITO))
                ann.setOggettoQuartaRiga(o.getString("TipologiaBagni"));

            if (!o.getString("TipologiaBoxAuto").equals(NONDEFINITO))
                ann.setOggettoQuintaRiga(o.getString("TipologiaBoxAuto"));

            if (!o.getString("TipologiaClasseEnergetica").equals(NONDEFINITO))
                ann.setOggettoSestaRiga(o.getString("TipologiaClasseEnergetica"));

            if (!o.getString("TipologiaCoinquilini").equals(NONDEFINITO))
                ann.setOggettoSettimaRiga(o.getString("TipologiaCoinquilini"));

            if (!o.getString("TipologiaGiardino").equals(NONDEFINITO))
                ann.setOggettoOttavaRiga(o.getString("TipologiaGiardino"));

            if (!o.getString("TipologiaOccupazione").equals(NONDEFINITO))
                ann.setOggettoNonaRiga(o.getString("TipologiaOccupazione"));

            if (!o.getString("TipologiaRiscaldamento").equals(NONDEFINITO))
                ann.setOggettoDecimaRiga(o.getString("TipologiaRiscaldamento"));

            if (!o.getString("TipologiaStato").equals(NONDEFINITO))
                ann.setOggettoUndicesimaRiga(o.getString("TipologiaStato"));


            if (!o.getString("TipologiaProprieta").equals(NONDEFINITO))
                ann.setOggettoDodicesimaRiga(o.getString("TipologiaProprieta"));

            ann.setOggettoTredicesimaRiga(o.getString("AnnoFabbricazione"));
            ann.setOggettoQuattordicesimaRiga(o.getString("Ascensore"));
            ann.setOggettoQuindicesimaRiga(o.getString("Arredato"));
            ann.setOggettoSedicesimaRiga(o.getString("Balconi"));
            ann.setOggettoDiciassettesimaRiga(o.getString("Terrazzo"));
            ann.setOggettoDiciottesimaRiga(o.getString("Animali"));
            ann.setOggettoDiciannovesimaRiga(o.getString("Fumatori"));
            ann.setOggettoVentesimaRiga(o.getString("Letti"));
            ann.setAnnuncio(a);
        } catch (JSONException ignored) {

        }


        return ann;
    }

    /**
     * Rows one to seven skip NONDEFINITO, while rows eight to thirteen skip only an empty string.
     * Example: a Km of "" leaves row nine unset, but a Km of "Non definito" is copied. Unlike most
     * builders, a JSONException here prints its stack trace.
     */
    private iAnnuncio completaAnnuncioMotori(JSONObject o, AnnuncioClasse a, iAnnuncio ann) {
        try {
            if (!o.getString("TipoVeic").equals(NONDEFINITO))
                ann.setTipologia(o.getString("TipoVeic"));

            if (!o.getString("TipologiaVeicolo").equals(NONDEFINITO))
                ann.setOggettoPrimaRiga(o.getString("TipologiaVeicolo"));

            if (!o.getString("Marca").equals(NONDEFINITO))
                ann.setOggettoSecondaRiga(o.getString("Marca"));

            if (!o.getString("Modello").equals(NONDEFINITO))
                ann.setOggettoTerzaRiga(o.getString("Modello"));

            if (!o.getString("Carburante").equals(NONDEFINITO))
                ann.setOggettoQuartaRiga(o.getString("Carburante"));

            if (!o.getString("Cambio").equals(NONDEFINITO))
                ann.setOggettoQuintaRiga(o.getString("Cambio"));

            if (!o.getString("Colore").equals(NONDEFINITO))
                ann.setOggettoSestaRiga(o.getString("Colore"));

            if (!o.getString("Classe").equals(NONDEFINITO))
                ann.setOggettoSettimaRiga(o.getString("Classe"));

            if (!o.getString("AnnoImmatricolazione").equals(""))
                ann.setOggettoOttavaRiga(o.getString("AnnoImmatricolazione"));

            if (!o.getString("Km").equals(""))
                ann.setOggettoNonaRiga(o.getString("Km"));

            if (!o.getString("Porte").equals(""))
                ann.setOggettoDecimaRiga(o.getString("Porte"));

            if (!o.getString("Posti").equals(""))
                ann.setOggettoUndicesimaRiga(o.getString("Posti"));

            if (!o.getString("Cilindrata").equals(""))
                ann.setOggettoDodicesimaRiga(o.getString("Cilindrata"));

            if (!o.getString("Lunghezza").equals(""))
                ann.setOggettoTredicesimaRiga(o.getString("Lunghezza"));

            ann.setAnnuncio(a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ann;
    }

    /**
     * Downloads property types from a fixed path under the site URL resource. It rebuilds
     * tipologieImmobiliari from the "tipologia" array, mapping ID and Tipologia.
     */
    private void scaricaTipologiaAnnunciImmobiliari() {

        try {
            JSONObject jObject;
            jObject = LeggiJSON.getJSONObject(ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/FiltroAnnuncio.php");

            JSONArray mainObject = jObject.getJSONArray("tipologia");

            // The list is replaced before the loop. A failure partway through the array leaves a
            // partial list, while a failure before this line keeps the list from an earlier call.
            this.tipologieImmobiliari = new ArrayList<>(mainObject.length());
            for (int i = 0; i < mainObject.length(); i++) {
                TipologiaAnnunci tipologia = new TipologiaAnnunci();
                JSONObject o = mainObject.getJSONObject(i);
                tipologia.IDTipologia = o.getInt("ID");
                tipologia.Tipologia = o.getString("Tipologia");
                this.tipologieImmobiliari.add(tipologia);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps for vehicle types, read from the "tipo" array; the query parameters are fixed in
     * the URL.
     */
    private void scaricaTipologiaMotori() {

        try {
            JSONObject jObject;
            jObject = LeggiJSON.getJSONObject(ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/FiltroAnnuncioMotori.php?id=1&priv=0");

            JSONArray mainObject = jObject.getJSONArray("tipo");

            // Replaced on each call, with the same partial-list behaviour on failure as the
            // property types.
            this.tipologieVeicoli = new ArrayList<>(mainObject.length());
            for (int i = 0; i < mainObject.length(); i++) {
                TipologiaAnnunci tipologia = new TipologiaAnnunci();
                JSONObject o = mainObject.getJSONObject(i);
                tipologia.IDTipologia = o.getInt("IDTipologiaVeicolo");
                tipologia.Tipologia = o.getString("TipologiaVeicolo");
                this.tipologieVeicoli.add(tipologia);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps for fuel types, read from the "carburante" array and keyed by IDCarburante.
     */
    private void scaricaAlimentazioneMotori() {

        try {
            JSONObject jObject;
            jObject = LeggiJSON.getJSONObject(ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/FiltroAnnuncioMotori.php?id=5.php");

            JSONArray mainObject = jObject.getJSONArray("carburante");

            this.carburanti = new ArrayList<>(mainObject.length());
            for (int i = 0; i < mainObject.length(); i++) {
                TipologiaAnnunci tipologia = new TipologiaAnnunci();
                JSONObject o = mainObject.getJSONObject(i);
                tipologia.IDTipologia = o.getInt("IDCarburante");
                tipologia.Tipologia = o.getString("Carburante");
                this.carburanti.add(tipologia);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marker the builders treat as "not set". Matching uses equals, so case and spacing must match
     * exactly.
     */
    private final static String NONDEFINITO = "Non definito";

}
