package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Mostra dentro l'app la pagina web dell'extra "url" (banner e notifiche push con sito web).
 */
public class WebViewAdBanner extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView pagina = new WebView(this);
		pagina.getSettings().setJavaScriptEnabled(true);
		pagina.setWebViewClient(new WebViewClient());
		setContentView(pagina);
		pagina.loadUrl(getIntent().getStringExtra("url"));
	}
}
