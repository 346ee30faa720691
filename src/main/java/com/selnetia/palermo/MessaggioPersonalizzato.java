/*
 * Shows a message passed in the intent extra "messaggio", translating it when the device language
 * is not Italian. onCreate maps the device's language name to a target code, then either shows the
 * decoded text directly or builds a translation request URL. asyncJson sends that request with
 * AQuery. Its callback puts data.translations[0].translatedText into the same TextView, or shows a
 * toast with the status code when no JSON comes back.
 */
package com.selnetia.palermo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessaggioPersonalizzato extends ActionBarActivity {

    String messaggio;
    String linguadidestinazione;
    String url;
    AQuery aq = new AQuery(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaggio_personalizzato);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.messaggiotp);
        Intent intent = getIntent();
        messaggio = intent.getExtras().getString("messaggio");
        // getDisplayLanguage names the language in the default locale itself, so an Italian device
        // gives "italiano" and a German one "Deutsch".
        String lingua = Locale.getDefault().getDisplayLanguage();
        // Default target: any language not matched below, such as Portuguese, is translated into
        // English.
        linguadidestinazione = "en";
        if (lingua.equals("italiano")) {
            TextView testo = (TextView) findViewById(R.id.testo);
            testo.setText(Html.fromHtml(Uri.decode(messaggio)));
        } else {
            if (lingua.equals("English")) {
                linguadidestinazione = "en";

            }
            if (lingua.equals("Deutsch")) {
                linguadidestinazione = "de";
            }
            if (lingua.equals("fran\u00e7ais")) {
                linguadidestinazione = "fr";
            }
            if (lingua.equals("espa\u00f1ol")) {
                linguadidestinazione="es";
            }
            if(lingua.equals("polski")) {
                linguadidestinazione = "pl";
            }
                // The message is added as it arrives, not decoded as in the Italian path, and the
                // source language is fixed to Italian.
                url = "https://www.googleapis.com/language/translate/v2?key=YOUR_API_KEY&source=it&target=" + linguadidestinazione + "&q=" + messaggio;
                asyncJson();


        }

    }

    public void asyncJson(){
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status){



                // A null JSON means the request failed; the text view is then left unset.
                if(json != null){
                    try {

                        ProgressDialog dialog = new ProgressDialog(MessaggioPersonalizzato.this);
                        JSONObject data = json.getJSONObject("data");
                        JSONArray traduzioniArray = data.getJSONArray("translations");
                        // Only the first translation is used, since a single text is sent.
                        JSONObject traduzioni = traduzioniArray.getJSONObject(0);
                        String traduzione = traduzioni.getString("translatedText");
                        TextView testo = (TextView) findViewById(R.id.testo);
                        testo.setText(Html.fromHtml(traduzione));
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else{


                    //ajax error, show error code
                    Toast.makeText(aq.getContext(), "Error:" + status.getCode(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
