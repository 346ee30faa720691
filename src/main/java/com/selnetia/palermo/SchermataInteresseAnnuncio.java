/*
 * Lets the user send an information request about an ad to the structure that placed it. onCreate
 * reads the structure name, ad title, code and ids from the intent. It prefills the sender with
 * the first Google account's name, the subject with the title and code, and the body with a
 * template. On send it checks the address, then starts InviaLogAnnunci with code 11 and
 * InviaEmailInteresseAnnuncio with the form contents. messaggioInviato, from the InteresseAnnuncio
 * interface, shows an error line or a confirmation dialog whose cancel closes the screen.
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

public class SchermataInteresseAnnuncio extends ActionBarActivity implements InteresseAnnuncio{
	String email;
	int idStruttura;
	int idAnnuncio;
	private final Globals g=Globals.getInstance();
	@Override
	public Context getContext() {
	return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schermata_interesse_annuncio);
		Intent intent = getIntent();
		final String nomeStruttura;
		nomeStruttura = intent.getStringExtra("NomeStruttura");
		final String titoloAnnuncio=intent.getStringExtra("TitoloAnnuncio");
		final String codiceAnnuncio=intent.getStringExtra("CodiceAnnuncio");
		// Missing id extras default to 0.
		idStruttura=intent.getIntExtra("IDStruttura",0);
		idAnnuncio=intent.getIntExtra("IDAnnuncio",0);
		// Only the first Google account is used; with none, email stays null and the sender field
		// starts empty.
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		if (accounts.length>0){
			email = accounts[0].name;
		}
		final EditText etEmail = (EditText)findViewById(R.id.mittente);
		etEmail.setText(email);
		final EditText etOggetto = (EditText)findViewById(R.id.oggetto);
		// A missing title or code extra shows up as the text null in the subject.
		etOggetto.setText("Richiesta info su annuncio \""+titoloAnnuncio+"\" - rif. "+codiceAnnuncio);
		final EditText etMessaggio=(EditText)findViewById(R.id.messaggio);
		etMessaggio.setText("Spett.le "+nomeStruttura+",\n\ndesidero ricevere maggiori informazioni in merito all'annuncio di cui all'oggetto.\n\nGrazie.\n\nNOME E COGNOME");
		final Button invia =(Button)findViewById(R.id.invia_email);
		invia.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Checks the address in the sender field, prefilled from the account and editable.
				// If it is not a valid address, nothing is sent and no message is shown.
				email = etEmail.getText().toString();
				// The log call takes its ad id from g.annuncioscelto, while the email uses the
				// IDAnnuncio extra read in onCreate.
				if (isValidEmail(email)){
					InviaLogAnnunci invialog=new InviaLogAnnunci(SchermataInteresseAnnuncio.this,g.annuncioscelto.getAnnuncio().idAnnuncio,11);

					invialog.execute();					
					 InviaEmailInteresseAnnuncio invia=new InviaEmailInteresseAnnuncio(SchermataInteresseAnnuncio.this,email,etOggetto.getText().toString(),etMessaggio.getText().toString(),idAnnuncio,idStruttura,0); 
					invia.execute();
				} 
				
			}
		});
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this screen adds no items to the options
		// menu.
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

	private static boolean isValidEmail(CharSequence target) {
		// Null fails the check; otherwise the whole text must match Android's email address
		// pattern.
		return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
	}
	@Override
	public void messaggioInviato(int esito) {
		TextView errore = (TextView)findViewById(R.id.errore);
		// esito 0 means failure and only reveals the error line; any other value hides it and
		// shows the confirmation.
		if (esito==0){
			errore.setVisibility(View.VISIBLE);

		}else{
			errore.setVisibility(View.GONE);

			AlertDialog.Builder dialog=new AlertDialog.Builder(SchermataInteresseAnnuncio.this);
			dialog.setTitle("Invio effettuato");
			dialog.setMessage("Invio andato a buon fine. Grazie per aver usato i nostri servizi.");
			AlertDialog dialogo=dialog.create();
			dialogo.show();
			// The dialog has no buttons, so closing it with Back or a tap outside is what finishes
			// the screen.
			dialogo.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					SchermataInteresseAnnuncio.this.finish();

				}
			});
		}
	}
}
