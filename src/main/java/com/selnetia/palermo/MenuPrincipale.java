/*
 * Fetches the main menu counts from the server, stores them in the "info" preferences and then
 * tells the splash. scaricaMenuPrincipale starts a ScaricaMenuPrincipale task, whose
 * doInBackground gathers each reply value as a string in a ContentValues. onPostExecute, on the
 * main thread, converts those values to ints, writes them with the shared editor and calls
 * menuPrincipaleScaricato. A null ContentValues signals failure, so nothing is written and the
 * splash callback is not made.
 */
package com.selnetia.palermo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuPrincipale {

    private final SharedPreferences.Editor editor;
    private final Context context;
    private final SplashOnline splashOnline;

    MenuPrincipale(SplashOnline splashOnline) {
        context = splashOnline;
        this.splashOnline = splashOnline;
        String PREFERENCES = "info";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // One editor serves the whole object; its changes are held until the apply in
        // onPostExecute.
        editor = prefs.edit();

    }

    public void scaricaMenuPrincipale() {



        scaricaMenuPrincipaleOnline();


    }

    private void scaricaMenuPrincipaleOnline() {
        ScaricaMenuPrincipale scarica = new ScaricaMenuPrincipale(context);
        scarica.execute();
    }

    /**
     * Inner class, so it reaches the outer editor, context and splash; an AsyncTask instance runs
     * only once, so valoriMenu starts null on each run.
     */
    private class ScaricaMenuPrincipale extends AsyncTask<Void, Integer, Void> {


        private ContentValues valoriMenu;
        private final String url;

        ScaricaMenuPrincipale(Context context) {
            url= context.getResources().getString(R.string.urlsito)+"/admin/dist/app/MenuPrincipale.php";

        }

        @Override
        protected Void doInBackground(Void... params) {


            try {
                JSONObject risposta = LeggiJSON.getJSONObject(url);
                // Created only after the download returns, so an IOException from the call above
                // leaves valoriMenu null.
                valoriMenu = new ContentValues();
                valoriMenu.put("eventi", risposta.getString("eventi"));
                valoriMenu.put("eventiprogrammazione", risposta.getString("eventiprogrammazione"));
                valoriMenu.put("concerti", risposta.getString("concerti"));
                valoriMenu.put("offerte",risposta.getString("offerte"));
                valoriMenu.put("news",risposta.getString("news"));
                valoriMenu.put("dormire",risposta.getString("dormire"));
                valoriMenu.put("mangiare",risposta.getString("mangiare"));
                valoriMenu.put("annunci",risposta.getString("annunci"));
                valoriMenu.put("salute", risposta.getString("salute"));
                valoriMenu.put("professionisti", risposta.getString("professionisti"));
                valoriMenu.put("infoutili", risposta.getString("infoutili"));
                valoriMenu.put("circoliassociazioni",risposta.getString("circoliassociazioni"));
                valoriMenu.put("annunciprivati",risposta.getString("annunciprivati"));


            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key throws after some puts have been made, so the half-filled values
                // are dropped here; otherwise onPostExecute would parse a null.
                valoriMenu = null;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed download or a reply missing a value stops the start here, as
            // DownloadInfoLocaliOnline does; a return to the splash starts it again.
            if (valoriMenu == null) {
                Toast.makeText(context, context.getResources().getString(R.string.errorerete), Toast.LENGTH_LONG).show();
                splashOnline.scaricamentoInCorso = false;
                return;
            }
            // Always stored as 0, whatever the reply holds.
            editor.putInt("principaleconcorso", 0);

            // Each value must be a decimal integer string: "7" stores 7, while text such as "abc"
            // makes parseInt throw here, on the main thread.
            editor.putInt("principalenews", Integer.parseInt((String) valoriMenu.get("news")));
            editor.putInt("principaleofferte", Integer.parseInt((String) valoriMenu.get("offerte")));
            editor.putInt("principaleeventi", Integer.parseInt((String) valoriMenu.get("eventi")));
            editor.putInt("principaleeventiprogrammazione", Integer.parseInt((String) valoriMenu.get("eventiprogrammazione")));
            editor.putInt("principaleconcerti", Integer.parseInt((String) valoriMenu.get("concerti")));
            editor.putInt("principaledormire", Integer.parseInt((String) valoriMenu.get("dormire")));
            editor.putInt("principalemangiare", Integer.parseInt((String) valoriMenu.get("mangiare")));
            editor.putInt("principaleannunci", Integer.parseInt((String) valoriMenu.get("annunci")));
            editor.putInt("principaleprofessionisti", Integer.parseInt((String) valoriMenu.get("professionisti")));
            editor.putInt("principaleinfoutili", Integer.parseInt((String) valoriMenu.get("infoutili")));
            editor.putInt("principalecircoliassociazioni", Integer.parseInt((String) valoriMenu.get("circoliassociazioni")));
            editor.putInt("principaleannunciprivati", Integer.parseInt((String) valoriMenu.get("annunciprivati")));
            // apply updates the in-memory preferences at once and writes to disk later, so reads
            // after this line already see the new counts.
            editor.apply();
            splashOnline.menuPrincipaleScaricato();

        }
    }
}
