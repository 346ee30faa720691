package com.selnetia.palermo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;

/**
 * Scelta dell'accesso: con Facebook, con email e password (Login) o con una nuova registrazione
 * (Registrazione). Torna a Impostazioni con RESULT_OK e l'extra booleano "facebook"; dopo
 * l'accesso con Facebook la sessione aperta resta in Globals.session.
 */
public class Accesso extends Activity {
	private static final int EMAIL = 1, REGISTRAZIONE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accesso);
		TextView titolo = (TextView) findViewById(R.id.titolo);
		titolo.setText(String.format(getResources().getString(R.string.acceditramite), getResources().getString(R.string.app_name)));
	}

	public void accediFacebook(View view) {
		Session.openActiveSession(this, true,
				Arrays.asList("public_profile", "email", "user_birthday", "user_location", "user_events", "user_friends"),
				new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (session.isOpened()) {
							Globals.getInstance().session = session;
							fine(true);
						}
					}
				});
	}

	public void accediEmail(View view) {
		startActivityForResult(new Intent(this, Login.class), EMAIL);
	}

	public void registrati(View view) {
		startActivityForResult(new Intent(this, Registrazione.class), REGISTRAZIONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EMAIL || requestCode == REGISTRAZIONE) {
			if (resultCode == RESULT_OK) {
				fine(false);
			}
		} else if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private void fine(boolean facebook) {
		Intent risultato = new Intent();
		risultato.putExtra("facebook", facebook);
		setResult(RESULT_OK, risultato);
		finish();
	}
}
