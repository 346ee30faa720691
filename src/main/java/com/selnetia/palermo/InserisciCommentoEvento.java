/*
 * Screen for writing a comment on an item identified by the extras it receives. The send button
 * hands the text to InserisciCommentoEventoAsyncTask, which calls finale after a reply arrives,
 * closing the screen with RESULT_FIRST_USER.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class InserisciCommentoEvento extends Activity {
	private String idutente;
	private String idcommentato;
	private int tipologiacommentato;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inserisci_commento);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The starting Intent must carry these extras; with none, getExtras returns null and this
		// line throws.
		idutente = extras.getString("idutente");
		idcommentato = extras.getString("idcommentato");
		tipologiacommentato = extras.getInt("tipologiacommentato");
		Button inviacommento = (Button) findViewById(R.id.inviacommento);
		inviacommento.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				EditText edit = (EditText) findViewById(R.id.testocommento);
				// The text is read at click time, and an empty comment is sent as well.
				String commento = edit.getText().toString();
				
				InserisciCommentoEventoAsyncTask inscomm = new InserisciCommentoEventoAsyncTask(idutente, idcommentato, tipologiacommentato, commento, InserisciCommentoEvento.this);
				inscomm.execute();
				
			}
			
		});
	}
	public void finale() {
		// RESULT_FIRST_USER tells the caller a comment was posted, as opposed to a back press.
		setResult(RESULT_FIRST_USER);
		finish();
}
	
	
}
