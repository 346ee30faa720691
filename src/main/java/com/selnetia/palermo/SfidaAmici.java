/*
 * Lets the user challenge a friend: tapping row N sends a challenge to globals.amicizie entry N
 * through a SfidaAmico task, which reports back through risultatoInvio. Challenges are limited to
 * one a minute by a timestamp kept in preferences, so the wait survives a restart of the activity.
 * With no friends, a dialog offers to invite friends through a Facebook requests dialog or to
 * close the screen.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.AmiciClasse;
import com.selnetia.palermo.adapter.SfidaAmiciAdapter;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class SfidaAmici extends Activity {
    private Globals globals = Globals.getInstance();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private AmiciClasse cur_obj;
    Long millisecondi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_amici);
        prefs = this.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE); // shares "millisecondi2" with ClassificaSettimanale
        editor = prefs.edit();
        ListView listaamici = (ListView) findViewById(R.id.listaamici);
        // A null list and an empty list are treated alike: the list view gets no adapter and only
        // the dialog is shown.
        if (globals.amicizie == null || globals.amicizie.size() == 0) {
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = factory.inflate(R.layout.nessun_amico, null);
            TextView testo = (TextView) view.findViewById(R.id.corretto);
            testo.setText("Nessuno dei tuoi amici ha ancora scaricato Targata TP");
            new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("Invita Amici", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Inviting keeps the activity open, while closing ends it.
                            sendRequestDialog();
                        }
                    })
                    .setNegativeButton("Chiudi", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            SfidaAmiciAdapter adapter = new SfidaAmiciAdapter(this);
            listaamici.setAdapter(adapter);

            listaamici.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(
                        AdapterView<?> parent, View view, int position, long id) {
                    // The last send time defaults to 0, so the first tap passes. With a stored
                    // time T, a tap at T + 30000 ms gives 30000 < 60000 and is refused, while a
                    // tap at T + 61000 ms goes ahead.
                    long millisecondipassati=prefs.getLong("millisecondi2", 0);
                    millisecondi = System.currentTimeMillis();
                    if((millisecondi-millisecondipassati)<(60*1000)){
                        Toast toast = Toast.makeText(SfidaAmici.this, "Deve passare un minuto prima di poter lanciare un'altra sfida", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // The time is saved before the task runs, so even a send that fails starts
                        // a new one-minute wait.
                        editor.putLong("millisecondi2", millisecondi);
                        editor.apply();
                        // Kept in a field because risultatoInvio reads this friend's name after
                        // the task ends.
                        cur_obj = globals.amicizie.get(position);
                        SfidaAmico invita = new SfidaAmico(SfidaAmici.this, cur_obj);
                        invita.execute();
                    }
                }
            });
        }
    }

    /**
     * Called by SfidaAmico when its task finishes. A positive result names the friend and anything
     * else shows an error; the activity closes in both cases.
     */
    public void risultatoInvio(int result) {
        if (result > 0) {
            Toast toast = Toast.makeText(this, "Sfida a " + cur_obj.Nome + " " + cur_obj.Cognome + " inviata correttamente", Toast.LENGTH_LONG);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "Errore, non è stato possibile inviare la sfida", Toast.LENGTH_LONG);
            toast.show();
        }
        finish();
    }

    private void sendRequestDialog() {
        Bundle params = new Bundle();
        params.putString("message", getResources().getString(R.string.scaricaFacebook));
        // Uses the currently active Facebook session and sends the download message as the request
        // text.
        WebDialog requestsDialog = (
                new WebDialog.RequestsDialogBuilder(this,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // A cancel, whether an explicit cancel exception or a completion without a
                        // request id, shows the cancelled message and closes the activity. Any
                        // other error shows a network message, and a sent request shows a
                        // confirmation; both of those leave the activity open.
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.richiestacancellata),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.errorerete),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.richiestainviata),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.richiestacancellata),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                })
                .build();
        requestsDialog.show();
    }
}
