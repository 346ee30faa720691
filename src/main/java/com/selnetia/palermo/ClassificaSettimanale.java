package com.selnetia.palermo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.ClassificaClasse;
import com.selnetia.palermo.adapter.ClassificaSettimanaAdapter;

/**
 * Weekly ranking. Tapping another user's row offers a challenge. Challenges are limited to one per
 * minute through the "millisecondi2" timestamp.
 */
public class ClassificaSettimanale extends ActionBarActivity {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Long millisecondi;
    private ClassificaClasse cur_obj;
    private ClassificaClasse[] classifica;
    private LayoutInflater inflater;
    private View finestrasfida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifica_settimanale);
        //apro le preferenze con l'utente e l'ora dell'ultima sfida
        prefs = getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
        editor = prefs.edit();
        //assegniamo il titolo all'action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        //layout personalizzato per il titolo dell'action bar
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.titolo_action_bar, null);
        final TextView textviewTitle = (TextView) v.findViewById(R.id.title);
        //e ora passiamo il titolo ottenuto
        String titolo=getTitle().toString();
        textviewTitle.setText(titolo);
        actionBar.setCustomView(v);
        DownloadClassificaSettimanale riepilogo=new DownloadClassificaSettimanale(this);
        riepilogo.execute();
    }

    public void impostaAdapter(ClassificaClasse[] classifiche){
            // Kept so the click listener can map list positions back to rows.
            classifica=classifiche;
            ListView listapunteggi=(ListView) findViewById(R.id.listariepilogo);
            //aggiungo intestazione
            ClassificaSettimanaAdapter adapter=new ClassificaSettimanaAdapter(this,classifiche);
            View header=getLayoutInflater().inflate(R.layout.intestazione_lista_classifica_settimana, null);
            TextView titolo=(TextView)header.findViewById(R.id.titolo);
            titolo.setText("Classifica della settimana");
            // The header shifts every row by one, hence position-1 below.
            listapunteggi.addHeaderView(header);
            listapunteggi.setAdapter(adapter);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listapunteggi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    //la posizione 0 è l'intestazione
                    if (position < 1) {
                        return;
                    }
                    // Both ids are parsed as int. An empty or non-numeric idutente throws
                    // NumberFormatException. Tapping one's own row does nothing.
                    if (Integer.parseInt(classifica[position-1].idutente)==Integer.parseInt(prefs.getString("idutente",""))){
                    } else {
                        //chiedo conferma della sfida
                        finestrasfida = inflater.inflate(R.layout.sfida_classifica, null);
                        TextView testata=(TextView)finestrasfida.findViewById(R.id.corretto);
                        testata.setText("Sicuro di volere sfidare "+classifica[position-1].Nome+ " "+classifica[position - 1].Cognome+"?");
                        new AlertDialog.Builder(ClassificaSettimanale.this)
                                .setView(finestrasfida)
                                .setPositiveButton("Sfida", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The default of 0 lets the first challenge through. For
                                        // example, last at 1,000,000 and now 1,030,000 gives
                                        // 30,000 < 60,000, so it is blocked.
                                        long millisecondipassati=prefs.getLong("millisecondi2",0);
                                        millisecondi = System.currentTimeMillis(); //return the time in milliseconds
                                        if (millisecondi-millisecondipassati<60000){
                                            //ferma con un toast
                                            Toast toast = Toast.makeText(ClassificaSettimanale.this, "Deve passare un minuto prima di poter lanciare un'altra sfida", Toast.LENGTH_LONG);
                                            toast.show();
                                        } else {

                                            // Saved before sending, so a failed send still starts
                                            // the one-minute wait.
                                            editor.putLong("millisecondi2", millisecondi);
                                            editor.apply();
                                            // Kept for the toast in risultatoInvio.
                                            cur_obj = classifica[position-1];
                                            SfidaUtenteClassifica invita = new SfidaUtenteClassifica(ClassificaSettimanale.this,cur_obj);
                                            invita.execute();
                                        }
                                   }
                                })
                                .setNegativeButton("Chiudi", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                }
            });
    }

    /**
     * result > 0 counts as sent. The screen closes either way.
     */
    public void risultatoInvio(int result){
        if (result>0){
            Toast toast = Toast.makeText(ClassificaSettimanale.this, "Sfida a "+cur_obj.Nome+ " "+cur_obj.Cognome+" inviata correttamente", Toast.LENGTH_LONG);
            toast.show();
        }
        else {
            Toast toast = Toast.makeText(ClassificaSettimanale.this, "Errore, non è stato possibile inviare la sfida", Toast.LENGTH_LONG);
            toast.show();
        }
        this.finish();
    }
}
