/*
 * Sends a usage log to the site's LogTP.php endpoint and does not wait for any reply. Either
 * constructor reads the push registration id, the app's version code and name, and the stored
 * position from shared preferences, then builds the full GET URL once. doInBackground only issues
 * that request, and onPostExecute does nothing. The two constructors differ in what they send: one
 * sends a free-text content value, and the other sends a typology and record id and falls back to
 * the Globals position when none is stored.
 */
package com.selnetia.palermo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Patterns;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class InserisciLog extends AsyncTask<Void,Integer,Void> {
	
	public InserisciLog(Context ctx, String idutente, String contenuto) {

		SharedPreferences gcmPrefs = ctx.getSharedPreferences(SchermataPrincipale.class.getSimpleName(),Context.MODE_PRIVATE);
		String regid = gcmPrefs.getString("registration_id", null);
		int versioncode = getVersionCode(ctx);
		String versionname = getVersionName(ctx);
		
		prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		// A stored coordinate is used only when it parses to a value above zero. For the default
		// "0.0" or any negative value, the field stays null and the URL carries the text null. A
		// stored string that is not a number makes parseDouble throw NumberFormatException out of
		// the constructor.
		if (Double.parseDouble(prefs.getString("mialatitudine", "0.0")) > 0) latitudine = prefs.getString("mialatitudine","0.0");
		if (Double.parseDouble(prefs.getString("mialongitudine", "0.0")) > 0) longitudine = prefs.getString("mialongitudine","0.0");
		
		// Values are concatenated as they are, with no URL encoding, so the content text reaches
		// the query exactly as given.
		url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/LogTP.php?idutente=" + idutente +
							"&latitudine=" + latitudine +
							"&longitudine=" + longitudine +
							"&contenuto=" + contenuto +
							"&idsito=" + ctx.getResources().getString(R.string.idsito) +
							"&versioncode=" + versioncode +
							"&versionname=" + versionname + 
							"&regid=" + regid;
		}
	
	public InserisciLog(Context ctx, String idutente, int idTipologia, int idScheda) {

		SharedPreferences gcmPrefs = ctx.getSharedPreferences(SchermataPrincipale.class.getSimpleName(),Context.MODE_PRIVATE);
		String regid = gcmPrefs.getString("registration_id", null);
		int versioncode = getVersionCode(ctx);
		String versionname = getVersionName(ctx);
		
		prefs = ctx.getSharedPreferences("Preferenze iniziali", Context.MODE_PRIVATE);
		Globals globals = Globals.getInstance();
		// Same above-zero test as the first constructor, but here a zero or negative stored value
		// is replaced by the position held in the Globals singleton.
		if (Double.parseDouble(prefs.getString("mialatitudine", "0.0")) > 0) latitudine = prefs.getString("mialatitudine","0.0");
		else latitudine = globals.miaLatitudine;
		if (Double.parseDouble(prefs.getString("mialongitudine", "0.0")) > 0) longitudine = prefs.getString("mialongitudine","0.0");
		else longitudine = globals.miaLongitudine;
		
		url = ctx.getResources().getString(R.string.urlsito) + "/admin/dist/app/LogTP.php?idutente=" + idutente + 
									   "&latitudine=" + latitudine +
									   "&longitudine=" + longitudine +
									   "&idtipologia=" + idTipologia+ 
									   "&idscheda=" + idScheda + 
									   "&idsito=" + ctx.getResources().getString(R.string.idsito) +
									   "&versioncode=" + versioncode +
									   "&versionname=" + versionname + 
									   "&regid=" + regid; 
	}
	
	/**
	 * The response is neither read nor checked, and an IOException is only printed, so the caller
	 * is never told whether the log arrived.
	 */
	protected Void doInBackground(Void... args) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try { httpclient.execute(httpget);
		} catch (IOException e) { e.printStackTrace(); }
		
		return null;
	}
	
	protected void onPostExecute(Void a) {}
	
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	int getVersionCode(Context context) {
	    // Returns 0 when the package lookup fails, so the URL then reports versioncode=0.
	    int versionCode = 0;
	    PackageInfo pinfo = null;
	    try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    if (pinfo != null) { versionCode = pinfo.versionCode; }
	    return versionCode;
	}
	
	/**
	 * @return Application's version name from the {@code PackageManager}.
	 */
	String getVersionName(Context context) {
	    PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays null when the lookup fails, and that appears in the URL as the text null.
		String versionName = null;
	    if (pinfo != null) versionName = pinfo.versionName;
	    return versionName;
	}

	/**
	 * Scans every account on the device and keeps the name of the last one that matches the
	 * email-address pattern. Returns an empty string when none matches.
	 */
	private String email(Context ctx) {
		 String possibleEmail = "";
		 Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		 AccountManager accountManager = AccountManager.get(ctx);
		 Account[] accounts = accountManager.getAccounts();
		 for (Account account : accounts) {
		     if (emailPattern.matcher(account.name).matches()) {
		    	 possibleEmail = account.name;
		    	 }
		 	}
		 
		return possibleEmail;
		}
	
	final private String url;
	private String latitudine;
	private String longitudine;
	/**
	 * Static, so all instances share it, and each constructor overwrites it with the same
	 * preferences file.
	 */
	private static SharedPreferences prefs;
	}
