package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Chiede conferma dell'uscita dall'account: "Esci" torna con RESULT_OK (Impostazioni azzera
 * allora i dati di accesso), "Annulla" torna senza risultato.
 */
public class Logout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
	}

	public void esci(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void annulla(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
