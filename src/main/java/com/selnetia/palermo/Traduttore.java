/*
 * Translates Italian text typed by the user into the device's language. traduci builds a Translate
 * v2 GET URL from the EditText's content and starts a Traduzione task. The task's background step
 * fetches the JSON and takes out the translated string, and its UI-thread step writes that string
 * into the TextView. Both view fields are set in onCreate, so traduci can only run after it.
 */
package com.selnetia.palermo;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traduttore: un testo in italiano viene tradotto nella lingua del dispositivo con la stessa
 * richiesta a Google Translate di MessaggioPersonalizzato (source=it, risposta
 * data.translations[0].translatedText).
 */
public class Traduttore extends ActionBarActivity {

	EditText testodatradurre;
	TextView traduzione;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traduttore);
		getSupportActionBar().setTitle(R.string.traduttore);
		testodatradurre = (EditText) findViewById(R.id.testodatradurre);
		traduzione = (TextView) findViewById(R.id.traduzione);
	}

	/**
	 * It takes a View, so it is bound as a click handler. Uri.encode keeps spaces and accents
	 * intact in the query, so "buon giorno" is sent as "buon%20giorno". The target is just the
	 * language code, for example "fr" under a French locale.
	 */
	public void traduci(View view) {
		String url = "https://www.googleapis.com/language/translate/v2?key=YOUR_API_KEY&source=it&target="
				+ Locale.getDefault().getLanguage() + "&q=" + Uri.encode(testodatradurre.getText().toString());
		new Traduzione(url).execute();
	}

	private class Traduzione extends AsyncTask<Void, Void, String> {
		private final String url;

		Traduzione(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Any failure returns null, whether the network fails or the reply has no
				// data.translations array or no first entry.
				return LeggiJSON.getJSONObject(url).getJSONObject("data").getJSONArray("translations")
						.getJSONObject(0).getString("translatedText");
			} catch (IOException | JSONException e) {
				Log.i("Traduttore", "Eccezione: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String tradotto) {
			// Null means the request failed, and the previous translation stays on screen.
			// fromHtml renders any HTML entities in the reply as characters.
			if (tradotto != null) {
				traduzione.setText(Html.fromHtml(tradotto));
			}
		}
	}
}
