/*
 * Downloads one offer by id and, on success, opens the SchedaOfferta screen for it, working from
 * any Context rather than a fragment. doInBackground fetches the JSON off the UI thread and maps
 * it into an OffertaClasse, converting the start and end timestamps into date, time, weekday, day
 * and month fields. onPostExecute then runs on the UI thread. The offer travels to the new screen
 * through Globals.offertascelta, not through the Intent. A network or JSON failure leaves offerta
 * null and shows a network-error toast instead of opening the screen.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.OffertaClasse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadOffertaGCM extends AsyncTask<Void, Integer, Void> {// scarica dal db Offerta
    private final Globals g = Globals.getInstance();
    /**
     * A plain Context, used for resources, for the toast and for starting the activity.
     */
    private final Context ctx;
    private final String url;
    /**
     * Null after a failed download or parse; onPostExecute treats null as the error case because
     * the result type is Void.
     */
    private OffertaClasse offerta;

    public DownloadOffertaGCM(Context context, int idOfferta) {
        ctx = context;
        // The server base address comes from the urlsito string resource, with the offer id
        // appended as the idofferta query parameter.
        url = ctx.getResources().getString(R.string.urlsito) +
                "/admin/dist/app/getOfferta.php?idofferta=" + idOfferta;
    }

    @Override
    protected Void doInBackground(Void... params) {
        JSONObject oggettoJson;
        try {
            oggettoJson = LeggiJSON.getJSONObject(url);
            offerta = new OffertaClasse();
            offerta.nomeOfferta = oggettoJson.getString("NomeOfferta");
            offerta.nomePromotore = oggettoJson.getString("NomeStruttura");
            offerta.immagineOfferta = oggettoJson.getString("ImmagineOfferta");
            offerta.indirizzo = oggettoJson.getString("Indirizzo");
            offerta.numerocivico = oggettoJson.getString("NumeroCivico");
            offerta.comuneOfferta = oggettoJson.getString("ComuneOfferta");
            offerta.cap = oggettoJson.getString("Cap");
            offerta.latitudine = oggettoJson.getDouble("Latitudine");
            offerta.longitudine = oggettoJson.getDouble("Longitudine");
            offerta.IDOfferta = oggettoJson.getInt("IDOfferta");
            offerta.IDPromotore = oggettoJson.getInt("IDPromotore");
            offerta.IDCategoria = oggettoJson.getInt("IDCategoria");
            offerta.Feature = oggettoJson.getString("Feature");
            offerta.Descrizione = oggettoJson.getString("Descrizione");
            offerta.idcomuneOfferta = oggettoJson.getInt("IDComuneOfferta");
            offerta.Categoria = oggettoJson.getString("Categoria");
            offerta.TipologiaPromotore = oggettoJson.getString("TipologiaPromotore");
            // Seconds from the server become milliseconds for Date: 86400 becomes 86,400,000. A
            // missing key throws JSONException, which ends in a null offer.
            final long timestampiniziomillis = oggettoJson.getLong("TimestampInizio") * 1000;
            final Date timestampinizio = new Date(timestampiniziomillis);
            final long timestampfinemillis = oggettoJson.getLong("TimestampFine") * 1000;
            final Date timestampfine = new Date(timestampfinemillis);
            final long timestampdioggimillis = System.currentTimeMillis();
            final Date timestampdioggi = new Date(timestampdioggimillis);
            String DATE_FORMAT = "dd/MM/yyyy";
            String ORA_FORMAT = "HH:mm";
            String GIORNOSETTIMANA = "EEEE";
            String MESE = "M";
            String GIORNOMESE = "d";
            //creo le stringhe per mese e giorno settimana
            SimpleDateFormat mese = new SimpleDateFormat(MESE);
            SimpleDateFormat giornosett = new SimpleDateFormat(GIORNOSETTIMANA);
            SimpleDateFormat giornomese = new SimpleDateFormat(GIORNOMESE);
            String nomegiorno = giornosett.format(timestampinizio);
            //controllo se l'offerta è iniziata al principio del recupero json oppure prima e ancora apertta
            if (timestampiniziomillis < timestampdioggimillis) {
                nomegiorno = giornosett.format(timestampdioggi);
            }//fine if
            // Capitalized because the loop below compares case-sensitively, with equals, against
            // the giornisettimana entries.
            nomegiorno = nomegiorno.substring(0, 1).toUpperCase() + nomegiorno.substring(1);//trasformo la prima lettera del giorno in maiuscola
            String[] GiorniSettimana = ctx.getResources()
                    .getStringArray(R.array.giornisettimana);//creo un array per i giorni della settimana
            // Index 0 is kept when no entry matches the formatted name, for example when the
            // device locale's day names differ from the array's.
            int giornosettimana = 0;
            for (int i = 0; i < GiorniSettimana.length; i++) {
                if (nomegiorno.equals(GiorniSettimana[i])) {//controllo per determinare il giorno
                    giornosettimana = i;
                }//fine if
            }//fine for
            //ora voglio far comparire la data con il formato gg/mm/aaaa
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            SimpleDateFormat formatoora = new SimpleDateFormat(ORA_FORMAT);
            offerta.DataInizio = sdf.format(timestampinizio);
            offerta.DataFine = sdf.format(timestampfine);
            offerta.OraInizio = formatoora.format(timestampinizio);
            offerta.OraFine = formatoora.format(timestampfine);
            offerta.giornosettimana = giornosettimana;
            // "d" and "M" produce unpadded numbers such as "9" and "11", which parseInt reads as 9
            // and 11.
            offerta.giorno = Integer.parseInt(giornomese.format(timestampinizio));
            offerta.mese = Integer.parseInt(mese.format(timestampinizio));
            // An offer already running reports today's day and month as its start, consistent with
            // the weekday; the end values always come from TimestampFine.
            if (timestampiniziomillis < timestampdioggimillis) {
                offerta.giorno = Integer.parseInt(giornomese.format(timestampdioggi));
                offerta.mese = Integer.parseInt(mese.format(timestampdioggi));
            }
            offerta.giornofine = Integer.parseInt(giornomese.format(timestampfine));
            offerta.mesefine = Integer.parseInt(mese.format(timestampfine));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Drops the partly filled offer so it is never published.
            offerta = null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (offerta == null) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before startActivity so the opened screen finds the offer in Globals.
        g.offertascelta = offerta;
        Intent intent = new Intent(ctx, SchedaOfferta.class);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; with the flag set, the call works for either kind of Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);

    }

}
