package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;

/**
 * La pagina dei credits dell'app.
 */
public class Credits extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);
	}
}
