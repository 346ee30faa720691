/*
 * Fetches one event by id and fills an EventoClasse with its fields, plus dates and times derived
 * from its start and end timestamps. The result goes to whichever of the two event fragments built
 * the task. Fragment A gets getStruttura and then asyncJson; fragment B gets setUpMapIfNeeded.
 * Each path first stores the event in Globals.eventoscelto. A failed download clears the event and
 * shows the network error toast instead.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.EventoClasse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadEvento extends AsyncTask<Void, Integer, Void> {
    private final String url;
    private final Globals g = Globals.getInstance();
    /**
     * Only one of ctx and schedaEventoFragmentB is set, by the constructor used; the other stays
     * null, and onPostExecute checks both.
     */
    private SchedaEventoFragmentA ctx;
    private SchedaEventoFragmentB schedaEventoFragmentB;
    private EventoClasse evento;
    // The fragment's activity, taken on the calling thread: the fragment may be detached while
    // doInBackground runs.
    private final Activity context;

    DownloadEvento(SchedaEventoFragmentA ctx, int idevento) {
        this.ctx = ctx;
        context = ctx.getActivity();
        url = this.ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/getEvento.php?idevento=" + idevento;
    }

    DownloadEvento(SchedaEventoFragmentB ctx, int idevento) {
        this.schedaEventoFragmentB = ctx;
        context = ctx.getActivity();
        url = this.schedaEventoFragmentB.getResources().getString(R.string.urlsito) + "/admin/dist/app/getEvento.php?idevento=" + idevento;
    }


    @Override
    protected Void doInBackground(Void... params) {
        JSONObject obj;
        try {
            obj = LeggiJSON.getJSONObject(url);
            // Created before the fields are read; any failure sets it back to null (see the catch).
            evento = new EventoClasse();
            evento.nomeEvento = obj.getString("NomeEvento");
            evento.nomeStruttura = obj.getString("NomeStruttura");
            evento.immagineEvento = obj.getString("ImmagineEvento");
            evento.indirizzo = obj.getString("Indirizzo");
            evento.numerocivico = obj.getString("NumeroCivico");
            evento.comuneEvento = obj.getString("ComuneEvento");
            evento.cap = obj.getString("Cap");
            evento.latitudine = obj.getString("Latitudine");
            evento.longitudine = obj.getString("Longitudine");
            evento.IDevento = obj.getString("IDEvento");
            evento.IDStruttura = obj.getString("IDStruttura");
            evento.IDCategoria = obj.getString("IDCategoria");
            evento.Feature = obj.getString("Feature");
            evento.Descrizione = obj.getString("Descrizione");
            evento.IDLocationCategorizzata = obj.getString("IDLocationCategorizzata");
            evento.idcomuneevento = obj.getInt("IDComuneEvento");
            evento.Categoria = obj.getString("Categoria");
            evento.youtube = obj.getString("Youtube");
            evento.youtubeen = obj.getString("YoutubeEN");
            // The timestamps arrive in seconds and are multiplied by 1000 for Date; e.g. 60
            // becomes 60000 ms.
            long timestampiniziomillis = obj.getLong("TimestampInizio") * 1000;
            Date timestampinizio = new Date(timestampiniziomillis);
            long timestampfinemillis = obj.getLong("TimestampFine") * 1000;
            Date timestampfine = new Date(timestampfinemillis);
            long timestampdioggimillis = System.currentTimeMillis();
            Date timestampdioggi = new Date(timestampdioggimillis);
            String DATE_FORMAT = "dd/MM/yyyy";
            String ORA_FORMAT = "HH:mm";
            String GIORNOSETTIMANA = "EEEE";
            String MESE = "M";
            String GIORNOMESE = "d";
            SimpleDateFormat mese = new SimpleDateFormat(MESE);
            SimpleDateFormat giornosett = new SimpleDateFormat(GIORNOSETTIMANA);
            SimpleDateFormat giornomese = new SimpleDateFormat(GIORNOMESE);
            String nomegiorno = giornosett.format(timestampinizio);
            String[] GiorniSettimana = null;
            // When the event has already started, today's weekday name is used instead of the
            // start day's.
            if (timestampiniziomillis < timestampdioggimillis)
                nomegiorno = giornosett.format(timestampdioggi);
            // The first letter is upper-cased so the name can be compared with the entries of the
            // giornisettimana array.
            nomegiorno = nomegiorno.substring(0, 1).toUpperCase() + nomegiorno.substring(1);
            GiorniSettimana = context.getResources().getStringArray(R.array.giornisettimana);
            // giornosettimana is the index of the matching name, or 0 when none matches; e.g. a
            // match at index 3 gives 3.
            int giornosettimana = 0;
            for (int i = 0; i < ((GiorniSettimana != null) ? GiorniSettimana.length : 0); i++) {
                if (nomegiorno.equals(GiorniSettimana[i]))
                    giornosettimana = i;
            }
            // Dates use dd/MM/yyyy and times use the 24-hour HH:mm, so half past two in the
            // afternoon on day 5 of month 3 gives a date starting "05/03/" and the time "14:30".
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            SimpleDateFormat formatoora = new SimpleDateFormat(ORA_FORMAT);
            evento.DataInizio = sdf.format(timestampinizio);
            evento.DataFine = sdf.format(timestampfine);
            evento.OraInizio = formatoora.format(timestampinizio);
            evento.OraFine = formatoora.format(timestampfine);
            evento.giornosettimana = giornosettimana;
            // The "d" and "M" patterns give numbers without leading zeros, so day 5 of month 3
            // gives giorno 5 and mese 3.
            evento.giorno = Integer.parseInt(giornomese.format(timestampinizio));
            evento.mese = Integer.parseInt(mese.format(timestampinizio));
            // For an event already under way, the start day and month are replaced by today's,
            // while DataInizio and OraInizio keep the real start.
            if (timestampiniziomillis < timestampdioggimillis) {
                evento.giorno = Integer.parseInt(giornomese.format(timestampdioggi));
                evento.mese = Integer.parseInt(mese.format(timestampdioggi));
            }
            // The end day and month always come from the end timestamp.
            evento.giornofine = Integer.parseInt(giornomese.format(timestampfine));
            evento.mesefine = Integer.parseInt(mese.format(timestampfine));

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            evento = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // A failed download is told and goes no further.
        if (evento == null) {
            Toast.makeText(context, context.getResources().getString(R.string.errorerete), Toast.LENGTH_SHORT).show();
            return;
        }
        if (schedaEventoFragmentB != null) {
            g.eventoscelto = evento;
            schedaEventoFragmentB.setUpMapIfNeeded();
        }
        if (ctx != null) {
            g.eventoscelto = evento;
            // As without "idevento": the venue button needs its location too.
            ctx.getStruttura();
            ctx.asyncJson();
        }

    }
}
