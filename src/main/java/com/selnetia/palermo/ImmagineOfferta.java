/*
 * Full-screen activity with no title bar that shows the image of the offer chosen in Globals,
 * loaded by AQuery with a progress view. It closes itself once it stops.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.AQuery;

public class ImmagineOfferta extends Activity {
	AQuery androidQuery = new AQuery(this);
	Globals globals = Globals.getInstance();
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_immagine);

		ViewGroup.LayoutParams params = getWindow().getAttributes();
	    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
	    
	    getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
	    asyncJson();
	}
	/**
	 * Reads globals.offertascelta, so an offer must be chosen before this screen opens.
	 */
	public void asyncJson() {
		androidQuery.id(R.id.immaginescelta).progress(R.id.progress).webImage(globals.offertascelta.immagineOfferta);

		}
	public void onStop(){
		super.onStop();
		// Finishing on stop means leaving this screen closes it instead of keeping it on the back
		// stack.
		finish();
	}
}
