/*
 * Lists the user's friends and lets the user send a message to one of them. Tapping a row keeps
 * the matching entry of Globals.amicizie and inflates a dialog with a title field and a body
 * field. The dialog's send button starts an InviaMessaggio task with those texts, the sender's
 * stored id and the friend's Regid and name. risultatoInvio turns a numeric send result into a
 * toast.
 */
package com.selnetia.palermo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.AmiciClasse;
import com.selnetia.palermo.adapter.AmiciAdapter;

public class ListaAmici extends ActionBarActivity {
	private Globals g = Globals.getInstance();
	/**
	 * The friend tapped most recently, together with the dialog view below. The send button's
	 * listener reads both fields after the dialog is shown, so a later tap replaces them.
	 */
	private AmiciClasse cur_obj;
	private LayoutInflater inflater;
	private View finestramessaggio;
	private String idutente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_amici);
		ActionBar actionBar = getSupportActionBar();
		// Hides the standard title and shows the custom titolo_action_bar layout with the
		// "inviamessaggio" text in its place.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View customactbar = LayoutInflater.from(this).inflate(
				R.layout.titolo_action_bar, null);
		TextView tv = (TextView) customactbar.findViewById(R.id.title);
		tv.setText(getResources().getString(R.string.inviamessaggio));
		actionBar.setCustomView(customactbar);
		SharedPreferences prefs = getSharedPreferences("Preferenze iniziali",
				MODE_PRIVATE);
		// An empty string is used as the sender id when no user id has been stored.
		idutente = prefs.getString("idutente", "");
		ListView listaamici = (ListView) findViewById(R.id.listaamici);
		AmiciAdapter amiciAdapter = new AmiciAdapter(this);
		listaamici.setAdapter(amiciAdapter);
		listaamici.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position is used directly as an index into g.amicizie.
				cur_obj = g.amicizie.get(position);
				inflater = (LayoutInflater) ListaAmici.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				finestramessaggio = inflater.inflate(R.layout.invia_messaggio,
						null);
				TextView intestazione = (TextView) finestramessaggio
						.findViewById(R.id.intestazione);
				intestazione.setText("Invio messaggio a " + cur_obj.Nome + " "
						+ cur_obj.Cognome);
				AlertDialog dialog = new AlertDialog.Builder(ListaAmici.this)
						.setView(finestramessaggio)
						.setPositiveButton("Invia messaggio",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The fields are read from finestramessaggio when the
										// button is pressed, so the typed text is sent as it
										// stands at that moment.
										EditText titolomessaggio = (EditText) finestramessaggio
												.findViewById(R.id.titolomessaggio);
										String titmess = titolomessaggio.getText().toString();
										EditText messaggio = (EditText) finestramessaggio
												.findViewById(R.id.corpomessaggio);
										String mess = messaggio.getText().toString();
										// The recipient is addressed by the friend's Regid, and
										// the first and last names are passed along with it.
										String destinatario = cur_obj.Regid;
										String cognomedestinatario = cur_obj.Cognome;
										String nomedestinatario = cur_obj.Nome;
										InviaMessaggio invia = new InviaMessaggio(ListaAmici.this, titmess, mess, idutente, destinatario, cognomedestinatario, nomedestinatario);
										invia.execute();
									}
								}).setNegativeButton("Annulla",	null).show();
						}
					});
			}

	public void risultatoInvio(int result) {
		// Only a positive result counts as delivered; zero or a negative value shows the failure
		// toast.
		if (result > 0) {
			Toast toast = Toast
					.makeText(this, "Messaggio inviato correttamente", Toast.LENGTH_LONG);
			toast.show();
		} else {
			Toast toast = Toast
					.makeText(this, "Errore, non \u00e8 stato possibile recapitare il messaggio", Toast.LENGTH_LONG);
			toast.show();
		}

	}

}
