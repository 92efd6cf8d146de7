/*
 * Runs the start screen of the guide. onCreate asks the user to turn GPS on if it is off, copies
 * two databases, unpacks bundled pictures into a temp folder on first run, and starts an update
 * check in the background. The update check reads the local database timestamp, asks a server only
 * when that timestamp is at least 12 hours old, and offers a download dialog. The dialog appears
 * only while activity_status_pause is false. That flag is cleared in onResume and set by onPause,
 * select and about. The button handlers choose the next screen from the tapped view's tag.
 */
package com.pelbevan.ruciane.norbert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pelbevan.events.CalendarActivity;
import com.pelbevan.ruciane.baza.DataHelperFrirstCreate;
import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.lokalizacja.GPSTrackerTheBestLocation;
import com.pelbevan.ruciane.pobieranie.DownloadHandler;
import com.pelbevan.ruciane.tabhost.TabHostActivity;
import com.pelbevan.ruciane.user.DataHelperUser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.history.TimeActivity;
import pl.wm.other.Operations;

public class ActivityMain extends Activity {

	// -------------------------------------------------------------------------------- VARIABLES

	public DownloadHandler activityHandler;
	GPSTrackerTheBestLocation gps;
	AlertDialog alertDialog;
	/**
	 * True from the moment the user leaves this screen until the next onResume. onPostExecute
	 * reads it so that a late update result shows no dialog over another screen.
	 */
	boolean activity_status_pause;
	/**
	 * 60 * 60 * 12 = 43200 seconds, which is 12 hours. A database younger than this skips the
	 * server check.
	 */
	private static int TIME = 60 * 60 * 12; // w sekundach

	// -------------------------------------------------------------------------------- OnCreate

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main);

		LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so the prompt still appears when network location is
		// on.
		Boolean enabledGPS = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(! enabledGPS){
			showSettingsAlert();
		}

		// -----------------------------------------------------------------

		gps = new GPSTrackerTheBestLocation(ActivityMain.this);
		activityHandler = new DownloadHandler(ActivityMain.this, null);

		DataHelperUser userDb = new DataHelperUser(this);

		DataHelperFrirstCreate fefaultDb = new DataHelperFrirstCreate(this);

		// Each copy is tried separately and its exceptions are swallowed, so a failure in the
		// first does not skip the second and neither stops startup.
		try {
			userDb.copyDataBase();
		} catch (Exception e) {
		}

		try {
			fefaultDb.copyDataBase();
		} catch (Exception e) {
		}

		// unpackZip appends entry names straight onto this path, so the trailing slash is
		// required.
		File directPic = new File("data/data/" + getPackageName() + "/temp/");
		// Because the check short-circuits, list() runs only when the folder exists. Pictures are
		// unpacked when the folder is missing or empty.
		if (!directPic.exists() || directPic.list().length == 0) {
			directPic.mkdir();
			// The asset name is "pic" + gmina_hash + ".zip". For example, a hash string "abc"
			// gives picabc.zip.
			unpackZip("data/data/" + getPackageName() + "/temp/", "pic"
					+ getResources().getString(R.string.gmina_hash) + ".zip");
		}

		// check_update

		new SprawdzCzyIstniejeAktualizacja().execute("");
	}

	/**
	 * Paired with onPause: GPS is started here and stopped there, and the pause flag is cleared so
	 * that an update dialog may show again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		gps.startUsingGPS();
		activity_status_pause = false;
	}

	/**
	 * The target is chosen by comparing the view's tag with "1" to "6" or "app". Every view wired
	 * to this method needs a tag, because equals is called on it. An unknown tag leaves intent
	 * null and nothing starts.
	 */
	public void select(View v) {

		Intent intent = null;

		// This is set before leaving, so a pending update result shows no dialog over the next
		// screen.
		activity_status_pause = true;

		if (v.getTag().equals("1")) {

			intent = new Intent(this, TimeActivity.class);
			// Tags 1 and 2 open the same activity. They differ only in the type extra.
			intent.putExtra("type", DatabaseControlReadOnly.EVENTS_ONLY);

		} else if (v.getTag().equals("2")) {

			intent = new Intent(this, TimeActivity.class);
			intent.putExtra("type", DatabaseControlReadOnly.PEOPLE_ONLY);

		} else if (v.getTag().equals("3")) { // Atrakcje turystyczne

			intent = new Intent(this, TabHostActivity.class);
			// Tags 3 to 5 open TabHostActivity, passing a category name from the resources under
			// the key "in".
			intent.putExtra("in", getResources().getString(R.string.Categories_atrakcje_turystyczne));

		} else if (v.getTag().equals("4")) { // Wypoczynek nad wodą

			intent = new Intent(this, TabHostActivity.class);
			intent.putExtra("in", getResources().getString(R.string.Categories_wypoczynek_nad_woda));

		} else if (v.getTag().equals("5")) { // Handel i usługi

			intent = new Intent(this, TabHostActivity.class);
			intent.putExtra("in", getResources().getString(R.string.Categories_handel));

		} else if (v.getTag().equals("6")) { // Kalendarz

			intent = new Intent(this, CalendarActivity.class);
			
			
		} else if (v.getTag().equals("app")) { //Dodatkowa aplikacja

			// The other app is opened by package name, and intent stays null, so no slide
			// transition runs.
			Operations.launchApp(ActivityMain.this, "pl.wm.zamkigotyckie");

		}

		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}

	}

	public void about(View v) {

		activity_status_pause = true;

		Intent intent = new Intent(ActivityMain.this, PomocActivity.class);
		intent.putExtra("from_dialog", false);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	};

	protected void onPause() {

		super.onPause();
		System.gc();

		activity_status_pause = true;
		// Location updates stop while this screen is hidden and restart in onResume.
		gps.stopUsingGPS();
	}

	// -------------------------------------------------------------------------------- GPS ALERT

	public void showSettingsAlert() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityMain.this);
		alertDialog.setTitle("Ustawienia GPS");
		alertDialog.setMessage("GPS jest wyłączony. Przejść do ustawień GPS?");

		alertDialog.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.setPositiveButton("Ustawienia", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				ActivityMain.this.startActivity(intent);
			}
		});

		alertDialog.show();
	}

	// -------------------------------------------------------------------------------- UNPACK ALL PICS TO MEMORY

	private boolean unpackZip(String path, String zipname) {
		InputStream is;
		ZipInputStream zis;
		try {
			String filename;
			is = getAssets().open(zipname);
			zis = new ZipInputStream(new BufferedInputStream(is));

			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			while ((ze = zis.getNextEntry()) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				filename = ze.getName();

				FileOutputStream fout = new FileOutputStream(path + filename);

				// Each read of up to 1024 bytes passes through baos and is written out. The reset
				// after each write keeps every chunk from being written twice.
				while ((count = zis.read(buffer)) != -1) {
					baos.write(buffer, 0, count);

					byte[] temp = baos.toByteArray();
					fout.write(temp);

					baos.reset();
				}

				fout.close();
				// The entry is closed before getNextEntry moves on to the next one.
				zis.closeEntry();
			}

			zis.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// -------------------------------------------------------------------------------- 2  BUTTONS IN HOME PAGE

	public void infoDom(View v){
		startActivity(new Intent(ActivityMain.this, ActivityDomWarminski.class));
	}

	public void infoWarmia(View v){
		startActivity(new Intent(ActivityMain.this, ActivityWarmiaMazury.class));
	}

	// -------------------------------------------------------------------------------- ASYNCKTASKS

	private class SprawdzCzyIstniejeAktualizacja extends AsyncTask<String, Void, Void> {

		String		database_version;
		String		id_comm;
		String		md5Hex;
		boolean		wynik;
		DatabaseControlReadOnly	db;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			wynik = false;

			db = new DatabaseControlReadOnly(ActivityMain.this);
			// The version is a Unix time in seconds stored as a string. It must parse as a long
			// for the age test below.
			database_version = db.getVersion();
			id_comm = getResources().getString(R.string.id_gminy);
			md5Hex = Operations.md5(id_comm);
			// Keeps ten characters of the hex digest, at indices 5 through 14.
			md5Hex = md5Hex.substring(5, 15);

			// skip the check if the database is newer than TIME seconds
			long time_in_sec = System.currentTimeMillis() / 1000;
			// Example: a version of 1000000 and a current time of 1030000 give an age of 30000,
			// below 43200, so the task is cancelled. Cancelling here skips doInBackground, and
			// onPostExecute is not called, so no dialog shows.
			if ((time_in_sec - Long.valueOf(database_version)) < TIME) {
				this.cancel(true);
			}
		}

		@Override
		protected Void doInBackground(String... parameter) {

			// ask the server whether a newer database exists
			String url = "http://updates.example/gminy/update/check/app/" + md5Hex + "/time/"
					+ database_version + "/comm/" + id_comm;
			InputStream is = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String result = "";

			try {
				// The reply is decoded as ISO-8859-2 and rejoined line by line with newline
				// characters.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-2"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();

				// ==== ZDANIE PRZEPLYWU DANYCH ==========================================

				JSONObject jObject = new JSONObject(result);
				// Only the boolean "check" is read. Any failure while reading or parsing,
				// including having no response stream, is logged and leaves wynik false, so no
				// dialog shows.
				wynik = jObject.getBoolean("check");

			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				return null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Both conditions must hold: the server reports newer data, and the user has not left
			// this screen.
			if (wynik == true && ActivityMain.this.activity_status_pause == false) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
				builder.setTitle("Istnieje nowa wersja bazy danych!");
				builder.setMessage("Kliknij dalej, aby pobrać aktualizację.").setCancelable(false)
						.setPositiveButton("Dalej", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								activityHandler.startDownload();
							}
						}).setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				// The later setCancelable(true) overrides the builder's setCancelable(false), so
				// both back and a touch outside dismiss the dialog.
				alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.setCancelable(true);
				alertDialog.show();

			}

		}

	}

}
