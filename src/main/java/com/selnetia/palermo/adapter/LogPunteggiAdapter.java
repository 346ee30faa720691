/*
 * Lists score log entries for the RiepilogoPunti screen, showing each entry's formatted date,
 * score name and points. A row is reused when the list passes one back, but the three text views
 * are looked up again on every bind. Timestamps arrive in seconds and are turned into display text
 * by getDate.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.LogPunteggioClasse;
import com.selnetia.palermo.R;
import com.selnetia.palermo.RiepilogoPunti;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogPunteggiAdapter extends BaseAdapter{

    ArrayList<LogPunteggioClasse> punteggi;
    /**
     * Used as the Context for the inflater service, so RiepilogoPunti must be a Context subclass.
     */
    RiepilogoPunti ctx;

    public LogPunteggiAdapter(RiepilogoPunti ctx, ArrayList<LogPunteggioClasse> punteggi) {

        this.ctx=ctx;
        this.punteggi=punteggi;

    }

    @Override
    public int getCount() {
        return punteggi.size();
    }

    @Override
    public Object getItem(int position) {
        return punteggi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (row == null) {
            row = inflater.inflate(R.layout.elemento_lista_riepilogo_punti, parent, false);
        }
        LogPunteggioClasse cur_obj = punteggi.get(position);
        TextView data=(TextView)row.findViewById(R.id.data);
        // The long literal keeps the multiplication in long arithmetic. A value of 1500000000
        // seconds therefore becomes 1500000000000 ms without int overflow.
        long timestamp=cur_obj.timestamp*1000L; //Trasformo i secondi in millisecondi
        data.setText(getDate(timestamp));

        TextView nomepunteggio=(TextView)row.findViewById(R.id.nomepunteggio);
        nomepunteggio.setText(cur_obj.nomepunteggio);

        TextView punteggio=(TextView)row.findViewById(R.id.punteggio);
        // Concatenation turns the points into a String, so setText treats them as text rather than
        // picking the int resource-id overload.
        punteggio.setText(""+cur_obj.punteggio);

        return row;
    }

    /**
     * Formats in the default time zone and locale with the hour unpadded, e.g. hour 9 and minute 7
     * give 9:07. Any exception yields the placeholder xx.
     */
    private String getDate(long timeStamp){
        String s="xx";
        try{
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy H:mm");
            Date netDate = (new Date(timeStamp));
            s= sdf.format(netDate);
        }
        catch(Exception e) {
        }
        return s;
    }

}
