/*
 * Shows an email form for asking about a listing: onCreate fills the sender, subject and body from
 * the launching Intent's extras and the first Google account on the device. A tap on the send
 * button validates the sender address, then starts two tasks: one logs the request, the other
 * sends the email. That second task reports back through messaggioInviato, which either shows an
 * inline error or a confirmation dialog that closes the screen.
 */
package com.selnetia.palermo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetia.palermo.interfaces.InteresseAnnuncio;

public class SchermataInteresseAnnuncioPrivato extends ActionBarActivity implements InteresseAnnuncio {

    /**
     * Starts as the first Google account name, or null if there is none; each send tap replaces it
     * with whatever the sender field then holds.
     */
    String email;
    int idAnnuncio;
    int idStruttura;
    private final Globals globals = Globals.getInstance();
    @Override
    public Context getContext(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schermata_interesse_annuncio);

        final Intent intent = getIntent();
        String nomeStruttura = intent.getStringExtra("NomeStruttura");
        String titoloAnnuncio = intent.getStringExtra("TitoloAnnuncio");
        String codiceAnnuncio = intent.getStringExtra("CodiceAnnuncio");
        // Both ids default to 0 when the extra is absent; they are passed unchanged to the email
        // task.
        idStruttura = intent.getIntExtra("IDStruttura",0);
        idAnnuncio = intent.getIntExtra("IDAnnuncio",0);

        final Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if(accounts.length>0) {
            email = accounts[0].name;
        }

        final EditText indirizzo = (EditText)findViewById(R.id.mittente);
        indirizzo.setText(email);
        final EditText etOggetto = (EditText)findViewById(R.id.oggetto);
        // With title Villa and code A12 the subject reads: Richiesta info su annuncio "Villa" -
        // rif. A12.
        etOggetto.setText("Richiesta info su annuncio \"" + titoloAnnuncio + "\" - rif. " + codiceAnnuncio);
        final EditText etMessaggio = (EditText)findViewById(R.id.messaggio);
        etMessaggio.setText("Gentile " + nomeStruttura + ",\n\ndesidero ricevere maggiori informazioni in merito all'annuncio di cui all'oggetto.\n\nGrazie.\n\nNOME E COGNOME");
        Button inviaEmail =(Button)findViewById(R.id.invia_email);
        inviaEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The address checked and sent is the text in the field, which the first Google
            // account prefills. If it is not a valid address, a tap does nothing.
            email = indirizzo.getText().toString();
            if(SchermataInteresseAnnuncioPrivato.isValidEmail(email)) {
                // The log uses the listing id from the shared Globals selection and type 11, not
                // the idAnnuncio read from the Intent.
                InviaLogAnnunci invialog = new InviaLogAnnunci(SchermataInteresseAnnuncioPrivato.this, globals.annuncioscelto.getAnnuncio().idAnnuncio, 11);
                invialog.execute();
                InviaEmailInteresseAnnuncio invia = new InviaEmailInteresseAnnuncio(SchermataInteresseAnnuncioPrivato.this, email, etOggetto.getText().toString(), etMessaggio.getText().toString(),idAnnuncio,idStruttura,1);
                invia.execute();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Null gives false; otherwise the whole text must match the platform email pattern, not just a
     * substring.
     */
    private static boolean isValidEmail(CharSequence target) {
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Callback from the email task: 0 means failure and reveals the error view; any other value
     * hides it and confirms.
     */
    @Override
    public void messaggioInviato(int esito) {
        TextView errore = (TextView)findViewById(R.id.errore);
        if(esito==0){
            errore.setVisibility(View.VISIBLE);
        }
        else{
            errore.setVisibility(View.GONE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Invio effettuato");
            dialog.setMessage("Invio andato a buon fine. Grazie per aver usato i nostri servizi.");
            AlertDialog dialogo = dialog.create();
            dialogo.show();
            // The dialog has no buttons, so the screen closes only when the user cancels it, with
            // back or a tap outside.
            dialogo.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog){
                    finish();
                }
            });
        }




    }
}
