/*
 * Lets the user pick an image through the system content chooser, decodes it downsampled into the
 * shared foto field and shows it as a preview. The send button then starts InviaImmagine, whose
 * constructor compresses foto to JPEG on the UI thread; the POST itself runs on a background
 * thread, and the outcome comes back to the UI thread as the integer "risultato" from a JSON
 * reply. foto must be set before InviaImmagine is built, which is why the send listener checks for
 * null first. On acceptance the activity reports RESULT_OK and closes; otherwise it shows a toast
 * and stays open so the user can retry.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Invia foto" of the contest: the user picks a photo from the gallery, sees it and sends it
 * (as JPEG) for the contest. Closes with RESULT_OK once the server has accepted it.
 */
public class ImageUpload extends Activity {

	/**
	 * Request code that ties the chooser launch to its result in onActivityResult.
	 */
	private static final int GALLERIA = 1;
	/**
	 * Null until a pick is decoded; a pick whose read throws IOException sets it back to null,
	 * because leggiFoto returns null then.
	 */
	private Bitmap foto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_upload);
		findViewById(R.id.scegli).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Scegli una foto"), GALLERIA);
			}
		});
		findViewById(R.id.invia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard is required: the InviaImmagine constructor calls foto.compress and
				// would fail on null.
				if (foto == null) {
					Toast.makeText(ImageUpload.this, "Scegli prima una foto", Toast.LENGTH_SHORT).show();
				} else {
					new InviaImmagine().execute();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a Uri leaves the current foto and preview
		// unchanged.
		if (requestCode == GALLERIA && resultCode == RESULT_OK && data != null && data.getData() != null) {
			foto = leggiFoto(data.getData());
			((ImageView) findViewById(R.id.anteprima)).setImageBitmap(foto);
		}
	}

	/** Decodes the picked image, scaled down by powers of two to under 1024 px a side. */
	private Bitmap leggiFoto(Uri uri) {
		try {
			BitmapFactory.Options opzioni = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and allocates no pixels, so the
			// scale can be chosen before any memory is used.
			opzioni.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opzioni);
			// The bounds pass consumes the stream, so a second stream is opened for the real
			// decode.
			in.close();
			int scala = 1;
			// Integer division with powers of two: for 3000x2000, scala goes 1 (3000 > 1024), 2
			// (1500 > 1024), then 4 (750 and 500), giving about 750x500. A 2048-pixel side stops
			// at scala 2 with exactly 1024.
			while (opzioni.outWidth / scala > 1024 || opzioni.outHeight / scala > 1024) {
				scala *= 2;
			}
			BitmapFactory.Options opzioni2 = new BitmapFactory.Options();
			opzioni2.inSampleSize = scala;
			in = getContentResolver().openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, opzioni2);
			in.close();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** POSTs the JPEG to InviaFoto.php; the reply's "risultato" > 0 means accepted. */
	final class InviaImmagine extends AsyncTask<Void, Integer, Void> {
		private final ProgressDialog dialog = new ProgressDialog(ImageUpload.this);
		private final String url;
		private final byte[] jpeg;
		/**
		 * Stays 0 when the request or the parsing fails, and onPostExecute treats 0 as a
		 * rejection.
		 */
		private int risultato;

		/**
		 * Runs on the calling UI thread, so the URL and the JPEG bytes are fixed before execute. A
		 * missing idutente becomes an empty parameter.
		 */
		InviaImmagine() {
			SharedPreferences prefs = getSharedPreferences("Preferenze iniziali", MODE_PRIVATE);
			url = getResources().getString(R.string.urlsito) + "/admin/dist/app/InviaFoto.php?idutente="
					+ prefs.getString("idutente", "") + "&idsito=" + getResources().getString(R.string.idsito);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			foto.compress(Bitmap.CompressFormat.JPEG, 85, out);
			jpeg = out.toByteArray();
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Invio foto in corso...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpPost httppost = new HttpPost(url);
			ByteArrayEntity entity = new ByteArrayEntity(jpeg);
			entity.setContentType("image/jpeg");
			httppost.setEntity(entity);
			try {
				HttpResponse risposta = new DefaultHttpClient().execute(httppost);
				// getInt throws JSONException if "risultato" is missing or not numeric, which
				// leaves risultato at 0.
				risultato = new JSONObject(EntityUtils.toString(risposta.getEntity(), "UTF-8")).getInt("risultato");
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (risultato > 0) {
				Toast.makeText(ImageUpload.this, "Foto inviata correttamente", Toast.LENGTH_LONG).show();
				// The result is set before finish so that the caller receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(ImageUpload.this, "Errore, non è stato possibile inviare la foto", Toast.LENGTH_LONG).show();
			}
		}
	}
}
