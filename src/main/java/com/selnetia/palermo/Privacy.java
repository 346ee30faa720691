package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;

/**
 * L'informativa sulla privacy, a cui rimandano i consensi della registrazione.
 */
public class Privacy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
	}
}
