/*
 * Handles e-mail and password login. onCreate sends a "Login senza Facebook" log entry if the user
 * was already logged in and a connection exists. It then wires the login button, which checks the
 * e-mail format before it starts an EffettuaLogin task with this activity. postLogin saves the
 * returned user data, sets RESULT_OK and closes the screen. loginFallito only shows the failure
 * message.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Login extends Activity{
	private SharedPreferences prefs;
	private EditText email;
	private EditText password;
	private TextView loginfallito;
	private TextView erroremail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 	setContentView(R.layout.activity_login);
	 	String titolo = String.format(getResources().getString(R.string.acceditramite), getResources().getString(R.string.app_name));
	 	TextView tvTitolo = (TextView) findViewById(R.id.titolo);
	 	tvTitolo.setText(titolo);
		prefs = getSharedPreferences("Preferenze iniziali", MODE_PRIVATE);
		ConnessioneInternet ci = new ConnessioneInternet(this);
		Boolean internetesiste = ci.isConnectingToInternet();
		if (internetesiste){
			// The log entry needs an earlier successful login, because "login" is set true only in
			// postLogin.
			if (prefs.getBoolean("login", false)){
				InserisciLog inserisciLog  = new InserisciLog(this, prefs.getString("idutente", ""), "Login senza Facebook".replace(" ", "%20"));
				inserisciLog.execute();
			}
		}
		loginfallito = (TextView) findViewById(R.id.loginfallito);
		erroremail = (TextView) findViewById(R.id.emailinvalida);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		Button login = (Button) findViewById(R.id.bottonelogin);
		login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A malformed address shows the error text and sends no request; a valid one hides
				// that text first.
				if (InvalidEmail(email.getText().toString())) {
					erroremail.setVisibility(View.VISIBLE);
				}
				else {
					erroremail.setVisibility(View.GONE);
					EffettuaLogin effettualogin = new EffettuaLogin(email.getText().toString(), password.getText().toString(), Login.this);
					effettualogin.execute();
				}
			}
		});
	}
	
	/**
	 * Returns true for null or for any text that Android's EMAIL_ADDRESS pattern does not match as
	 * a whole.
	 */
	private static boolean InvalidEmail(CharSequence target) {
	    if (target == null)  {
	        return true;
	    }  else  {
	        return !Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	/**
	 * The stored idutente is the one that InviaMessaggio, LogTP and the contest task read later
	 * from "Preferenze iniziali".
	 */
	public void postLogin(String nome, String cognome, String idutente) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("nome", nome);
		editor.putString("cognome", cognome);
		editor.putString("idutente", idutente);
		editor.putBoolean("login", true);
		editor.apply();
		loginfallito.setVisibility(View.GONE);
		this.setResult(RESULT_OK, null);
		finish();
	}
	public void loginFallito() {
		loginfallito.setVisibility(View.VISIBLE);
	}

	
}
