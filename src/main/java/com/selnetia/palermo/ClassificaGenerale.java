package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.ModelClasses.ClassificaClasse;
import com.selnetia.palermo.adapter.ClassificaGeneraleAdapter;

public class ClassificaGenerale extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifica_settimanale);
        //assegniamo il titolo all'action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        //layout personalizzato per il titolo dell'action bar
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the root's layout params are ignored.
        View v = inflater.inflate(R.layout.titolo_action_bar, null);
        final TextView textviewTitle = (TextView) v.findViewById(R.id.title);
        //e ora passiamo il titolo ottenuto
        String titolo=getTitle().toString();
        textviewTitle.setText(titolo);
        actionBar.setCustomView(v);

        DownloadClassificaGenerale riepilogo=new DownloadClassificaGenerale(this);
        riepilogo.execute();
    }

    /**
     * Adds the header before setAdapter, as older Android versions require. Position 0 is the
     * header, so rows start at 1. Each call adds another header, so calling this twice shows two.
     */
    public void impostaAdapter(ClassificaClasse[] classifiche){
        ListView listapunteggi=(ListView) findViewById(R.id.listariepilogo);
        //aggiungo intestazione
        ClassificaGeneraleAdapter adapter=new ClassificaGeneraleAdapter(this,classifiche);
        View header=getLayoutInflater().inflate(R.layout.intestazione_lista_classifica_settimana, null);
        TextView titolo=(TextView)header.findViewById(R.id.titolo);
        titolo.setText("Classifica generale");
        listapunteggi.addHeaderView(header);
        listapunteggi.setAdapter(adapter);
    }
}
