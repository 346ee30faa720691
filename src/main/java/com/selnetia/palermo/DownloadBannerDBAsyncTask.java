/*
 * Fetches banner records and hands them to SplashOnline. The constructor builds an http URL under
 * the site host resource. The background step reads the "banners" array and creates one
 * ClasseBanner per entry from its two image names, slogan and target activity, reporting each
 * index as progress. onPostExecute stores the list in Globals and calls menuShoppingScaricato.
 */
package com.selnetia.palermo;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.selnetia.palermo.ModelClasses.BannerDBClass;
import com.selnetia.palermo.ModelClasses.ClasseBanner;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadBannerDBAsyncTask extends AsyncTask<Void,Integer,Void> {


    private final Globals g;

    private final SplashOnline splashOnline;

    private final String url;

    private ArrayList<ClasseBanner> bannersOnline;

    public DownloadBannerDBAsyncTask(SplashOnline splashOnline)
    {
        super();

        g = Globals.getInstance();

        this.splashOnline = splashOnline;
        Uri.Builder uri;

        uri = new Uri.Builder();

        uri.scheme("http").authority(splashOnline.getResources().getString(R.string.urlsitosenzaauthority))
                .appendPath("admin").appendPath("dist").appendPath("app").appendPath("prendiBannerApp.php");

        this.url = uri.toString();

    }

    @Override
    protected Void doInBackground(Void... params) {

        try{

            JSONObject jObject = LeggiJSON.getJSONObject(url);

            JSONArray Banners = jObject.getJSONArray("banners");

            // Allocated only after the "banners" array is read, so a failed request leaves the
            // field null.
            bannersOnline = new ArrayList<>(Banners.length());

            for(int i = 0; i < Banners.length(); i++)
            {

                JSONObject Oggetto =  Banners.getJSONObject(i);

                BannerDBClass Banner = new BannerDBClass();

                // All six keys, including the timestamp read with getLong, must be present with
                // the right type. Otherwise a JSONException ends the loop, keeping only the
                // banners added so far.
                Banner.IDBannerApp = Oggetto.getInt("IDBannerApp");
                Banner.ImmagineOrizzontale =  Oggetto.getString("ImmagineOrizzontale");
                Banner.ImmagineVerticale =  Oggetto.getString("ImmagineVerticale");
                Banner.Slogan = Oggetto.getString("Slogan");
                Banner.UrlActivity = Oggetto.getString("UrlActivity");
                Banner.TimestampInserimento = Oggetto.getLong("TimeStampInserimento");

                // The list holds only these ClasseBanner objects, each built from four string
                // fields read straight from the record.
                ClasseBanner bannerOnline = new ClasseBanner(Oggetto.getString("ImmagineOrizzontale"), Oggetto.getString("ImmagineVerticale"),Oggetto.getString("Slogan"), Oggetto.getString("UrlActivity"));

                bannersOnline.add(bannerOnline);

                // Publishes the zero-based index: three banners report 0, 1 and 2.
                publishProgress(i);

            }
        } catch (IOException | JSONException e) {
            Log.i("CatLocationAsynctask","Eccezione: " + e);
        }
        return null;
    }


    // alla fine del download salva i banner in Globals e avvisa la splash
    @Override
    protected void onPostExecute(Void v) {

        // Stored even when null after a failed download, and the splash is notified either way.
        g.bannersOnline = bannersOnline;

        splashOnline.menuShoppingScaricato();

    }




}
