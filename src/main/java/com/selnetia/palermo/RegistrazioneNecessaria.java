/*
 * Screen telling the user that registration is needed: one handler opens Impostazioni, the other
 * closes with RESULT_OK.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class RegistrazioneNecessaria extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrazione_necessaria);
	}
	
	/**
	 * finish removes this screen, so pressing Back from settings skips it.
	 */
	public void registrami(View view){
		Intent intent = new Intent(RegistrazioneNecessaria.this, Impostazioni.class);
		startActivity(intent);
		finish();
	}
	
	public void chiudi(View view){
		// Closing reports an OK result to the caller.
		setResult(RESULT_OK);
		finish();
	}
}
