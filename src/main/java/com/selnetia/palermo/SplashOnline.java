/*
 * Splash screen that, when a connection is present, runs a chain of downloads in which each
 * handler below starts the next loader and hands it this activity, until continuaActivity builds
 * the menus and opens the main screen. onCreate shows the layout, points the Like button at the
 * object id held in a string resource and starts ServiceIniziale. onStart checks the connection
 * and either starts the first loader or asks for a connection and closes.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LikeView;

public class SplashOnline extends Activity {

	private Globals g = Globals.getInstance();
	/**
	 * Facebook session callback; it only forwards each state change to onSessionStateChange.
	 */
	private final Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}

	};
	protected MyApp app;

	/**
	 * Copied from the singleton once, when the activity object is built; later changes to g.check
	 * are not seen here.
	 */
	int check = g.check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The helper is built with the session callback above, and no reference to it is kept.
		new UiLifecycleHelper(this, callback);

		Intent intent = new Intent(this, ServiceIniziale.class);
		LikeView likeView = (LikeView) findViewById(R.id.like_view);
		likeView.setObjectId(getResources().getString(R.string.paginafacebook));
		startService(intent);
	}




	private Boolean internetesiste;
	/** True while the download chain runs, so a return to this screen does not start a second one. */
	boolean scaricamentoInCorso;

	@Override
	protected void onStart() {
		super.onStart();

		ConnessioneInternet ci = new ConnessioneInternet(this);
		internetesiste = ci.isConnectingToInternet();

		// onStart runs on every return to the foreground, so the connection is checked again each
		// time.
		if (internetesiste) {
			if (!scaricamentoInCorso) {
				scaricamentoInCorso = true;
				DownloadInfoLocaliOnline infoOnline = new DownloadInfoLocaliOnline(this);
				infoOnline.execute();
			}
		} else {
			// Without a connection no download starts, and the dialog's button closes the splash.
			alertConnessioneRichiesta();
		}
	}

	public void infoOnlineScaricate() {
		app = (MyApp) getApplication();

		MenuPrincipale mMenuPrincipale = new MenuPrincipale(this);
		mMenuPrincipale.scaricaMenuPrincipale();
	}

	public void menuPrincipaleScaricato() {
		DownloadComuniDBAsyncTask comuni = new DownloadComuniDBAsyncTask(this);
		comuni.execute();
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {

	}

	public void menuTerritorioScaricato() {
		DownloadBannerDBAsyncTask banners = new DownloadBannerDBAsyncTask(this);
		banners.execute();
	}

	public void menuShoppingScaricato() {
		MenuSalute mMenuSalute = new MenuSalute(this);
		mMenuSalute.execute();
	}

	public void menuSaluteScaricato() {
		MenuProfessionisti mMenuProfessionisti = new MenuProfessionisti(this);
		mMenuProfessionisti.execute();
	}

	public void menuProfessionistiScaricato() {
		MenuDormire mMenuDormire = new MenuDormire(this);
		mMenuDormire.execute();
	}

	public void menuDormireScaricato() {
		MenuMangiare mMenuMangiare = new MenuMangiare(this);
		mMenuMangiare.execute();
	}

	public void menuMangiareScaricato() {
		MenuOfferte mMenuOfferte = new MenuOfferte(this);
		mMenuOfferte.execute();
	}

	public void menuOfferteScaricato() {
		MenuEventi mMenuEventi = new MenuEventi(this);
		mMenuEventi.execute();
	}

	/**
	 * The menus are built from the downloaded data before the main screen opens; finish() removes
	 * the splash, so Back does not return to it.
	 */
	public void continuaActivity() {
		CreaMenuTerritorio menu = new CreaMenuTerritorio(this);
		CreaMenuEventi eventi = new CreaMenuEventi();
		eventi.crea();
		CreaMenuPrincipale menuprincipale = new CreaMenuPrincipale(this);
		AccessoPosizione accesso = new AccessoPosizione(this, this);
		Intent intent = new Intent(this, SchermataPrincipale.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Title and message both use the same string resource.
	 */
	private void alertConnessioneRichiesta() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.richiestaconnessione)
				.setMessage(R.string.richiestaconnessione)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		AlertDialog mAlert = builder.create();
		mAlert.show();
	}
}
