/*
 * Displays a private message whose body, sender image and sender name come from intent extras, and
 * lets a logged-in user reply. The reply button starts ScaricaDatiMittente for the sender id.
 * creaFinestraDialogo shows a dialog that, on confirm, sends the typed title and body with
 * InviaRispostaMessaggio to the given AmiciClasse, and risultatoInvio turns a numeric send result
 * into a toast. The user id comes from the "Preferenze iniziali" preferences and is read only when
 * "login" is true.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnetia.palermo.ModelClasses.AmiciClasse;

public class MessaggioPrivato extends ActionBarActivity{
    private final AQuery aq = new AQuery(this);
    private String idmittente;
    private String nome;
    private String cognome;
    private String idutente;
    private View finestramessaggio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaggio_privato);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = View.inflate(this,R.layout.titolo_action_bar,null);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.inviamessaggio));
        actionBar.setCustomView(v);
        SharedPreferences preferenze = getSharedPreferences("Preferenze iniziali",MODE_PRIVATE);
        // Left null when not logged in; the reply button below is shown under the same check, so
        // the reply path only starts with an id set.
        if(preferenze.getBoolean("login",false)) idutente = preferenze.getString("idutente", "");
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        String messaggio = extra.getString("messaggio");
        String immagine = extra.getString("immagine");
        nome = extra.getString("nome");
        cognome = extra.getString("cognome");
        idmittente = extra.getString("idmittente");
        getSupportActionBar().setTitle("Messaggio da "+nome+" "+cognome);
        WebView mess = (WebView) findViewById(R.id.testo);
        // The body is rendered as HTML in a WebView, with UTF-8 declared in the MIME type.
        mess.loadData(messaggio, "text/html; charset=UTF-8", null);
        // AQuery loads the sender image with memory and file caching, and shows logogrande when
        // the image can't be loaded.
        aq.id(R.id.immagineintestazione).image(immagine, true, true, 0, R.drawable.logogrande);
        TextView intest = (TextView) findViewById(R.id.intestazioneschermata);
        intest.setText("Messaggio da "+nome+" "+cognome);
        Button rispondi = (Button) findViewById(R.id.rispondi);
        // Hidden by default, so guests see the message with no way to reply.
        rispondi.setVisibility(View.GONE);
        if(preferenze.getBoolean("login",false)) {
            rispondi.setVisibility(View.VISIBLE);
            rispondi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ScaricaDatiMittente datimittente = new ScaricaDatiMittente(MessaggioPrivato.this, idmittente);
                    datimittente.execute();

                }
            });
        }
    }
    public void creaFinestraDialogo(final AmiciClasse amico){
         // Kept in a field so the button callback finds the title and body typed in this very
         // view; each call inflates a new one.
         finestramessaggio = View.inflate(this,R.layout.invia_messaggio,null);
        TextView intestazione = (TextView) finestramessaggio.findViewById(R.id.intestazione);
        intestazione.setText("Invio messaggio a "+nome + " " + cognome);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(finestramessaggio)
                .setPositiveButton("Invia messaggio", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText titolomessaggio = (EditText) finestramessaggio.findViewById(R.id.titolomessaggio);
                        String titmess = titolomessaggio.getText().toString();
                        EditText messaggio = (EditText) finestramessaggio.findViewById(R.id.corpomessaggio);
                        String mess = messaggio.getText().toString();
                        String idutenteio = idutente;
                        // The recipient is the AmiciClasse passed in, through its Regid, Cognome
                        // and Nome, while the sender is the stored user id.
                        String destinatario = amico.Regid;
                        String cognomedestinatario = amico.Cognome;
                        String nomedestinatario  = amico.Nome;
                        InviaRispostaMessaggio invia = new InviaRispostaMessaggio(MessaggioPrivato.this, titmess, mess,idutenteio,destinatario,cognomedestinatario,nomedestinatario);
                        invia.execute();

                    }
                })
                .setNegativeButton("Annulla", null);

        builder.show();
    }
    /**
     * Any positive result counts as delivered; 0 or a negative value, such as -1, shows the error
     * toast.
     */
    public void risultatoInvio(int result){
        Toast toast;
        if(result > 0)
        {
            toast = Toast.makeText(this, "Messaggio inviato correttamente", Toast.LENGTH_LONG);
            toast.show();
        } else {
            toast = Toast.makeText(this, "Errore, non \u00e8 stato possibile recapitare il messaggio", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
