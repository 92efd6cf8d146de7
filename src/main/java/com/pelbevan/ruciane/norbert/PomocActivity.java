/*
 * Shows a fixed HTML description with clickable links and an options menu whose download action
 * appears once wynik is true. On creation it either starts the download at once or runs a
 * background task. That task posts the municipality id, database version and a hash fragment, then
 * reads the boolean "check" from the JSON reply into wynik. A true result rebuilds the menu to
 * show the download action, which hands the work to a DownloadHandler. That handler calls back
 * through onDowloadFileChange to reset wynik and rebuild the menu again.
 */
package com.pelbevan.ruciane.norbert;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.pobieranie.DownloadHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class PomocActivity extends AppCompatActivity implements DownloadHandler.OnDownloadFileChange {

	/**
	 * Whether an update is available; it is written by the check task's worker thread and by the
	 * download callback, and read whenever the options menu is built.
	 */
	boolean wynik = false;
	public DownloadHandler activityHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pomoc);
		getSupportActionBar().setSubtitle("Pomoc");
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		DatabaseControlReadOnly db = new DatabaseControlReadOnly(this);
		TextView tv = (TextView) findViewById(R.id.pomoc_opis);
		String last_update = db.getVersion();
		String id_gminy = getResources().getString(R.string.id_gminy);
		// Characters 5 to 14 of the MD5 text of the id, so ten characters, are sent with the check
		// request.
		String md5_gminy = Operations.md5(id_gminy).substring(5, 15);
		// The handler is created here on the main thread, so messages from the download threads
		// are handled there; this activity is passed as its listener.
		activityHandler = new DownloadHandler(this,this);

		Bundle pack = getIntent().getExtras();
		// Expects the launching intent to carry extras; from_dialog set to true downloads at once
		// and skips the update check.
		if (pack.getBoolean("from_dialog")) {
			startDownload();
		}else{
			SprawdzCzyIstniejeAktualizacja taskCzyAktualizacja = new SprawdzCzyIstniejeAktualizacja();
			// Order matters: index 0 is the id, 1 the version and 2 the hash fragment, which the
			// task places into the URL in reverse order.
			taskCzyAktualizacja.execute(new String[] {id_gminy,last_update, md5_gminy});
		}
		tv.setText(Html.fromHtml(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
						"<html><body>"+
						"Przewodnik po Warmii, to aplikacja mobilna umożliwiająca zarówno osobom odwiedzającym jak i mieszkańcom dostęp do zawsze aktualnych informacji na temat turystyki, usług i wydarzeń odbywających się w okolicy. Dodatkowo aplikacja daje możliwość zapoznania się z ważnymi wydarzeniami z przeszłości regionu oraz z sylwetkami postaci, które tworzyły historię Warmii.<br/><br/>"+
						"Wbudowana baza obiektów turystycznych i usługowych umożliwia korzystanie z aplikacji bez konieczności łączenia się z internetem.<br/><br/>"+
						"Aplikacja została przygotowana przy wsparciu finansowym Samorządu Województwa Warmińsko - Mazurskiego i we współpracy ze stowarzyszeniem Przyjaciele Regionu, które od ponad ośmiu lat wspiera i promuje turystykę.<br/><br/>"+
						"<b>Aplikacja powstała na zlecenie: </b><br/>Stowarzyszenie \"Przyjaciele Regionu\"<br/>ul. Przykładowa 1, 00-000 Przykładowo"+
						"<br/>tel. <a href=\"tel:123456789\">12 345 6789</a>"+
						"<br/><a href=\"http://www.association.example/\">www.association.example</a><br><br>"+
						"<b>Wykonawcą aplikacji jest:</b><br/>Firma Przykładowa Sp. z o.o.<br> <a href=\"http://developer.example\">developer.example</a><br><br>"+
						"</body>"
		));
		// Without a link movement method the anchors built by Html.fromHtml would render but not
		// respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs again after each supportInvalidateOptionsMenu, so the current wynik chooses between
		// the menu holding the download action and the empty menu.
		if(wynik)
			getMenuInflater().inflate(R.menu.menu_about_download, menu);
		else getMenuInflater().inflate(R.menu.menu_empty, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id){
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_download:
				startDownload();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private class SprawdzCzyIstniejeAktualizacja extends AsyncTask<String, Void, Boolean> {

		/**
		 * Returns true on failure, not the update flag, which goes to wynik instead. If the
		 * request throws, is stays null, the read block then throws as well, and both catches mark
		 * an error.
		 */
		protected Boolean doInBackground(String... params) {
			boolean error = false;
			InputStream is = null;
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://app.example/gminy/update/check/app/"+ params[2] +"/time/"+ params[1] +"/comm/"+params[0]);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(IOException e){
				e.printStackTrace();
				error = true;
			}

			try{
				// The reply is decoded as ISO-8859-2 and read line by line before being parsed as
				// one JSON object.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-2"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				String result = sb.toString();


				JSONObject json = new JSONObject(result);
				wynik = json.getBoolean("check");

			}catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
				error = true;
			}
			return error;
		}

		@Override
		protected void onPostExecute(Boolean error) {
			// Runs on the main thread; the menu is rebuilt only for a successful check that
			// reported an update.
			if(!error){
				if(wynik) supportInvalidateOptionsMenu();
			}
		}
	}

	private void startDownload() {
		activityHandler.startDownload();
	}

	/*
		Powrot do poprzedniej aktywnosci wraz z animacja
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/*
		Implementacja interfejsu OnDownloadFileChange - odswieza menu
		bez koniecznosci ponownego uruchamiania activity
	 */
	@Override
	public void onDowloadFileChange(boolean wynikFromInterface) {
		// DownloadHandler calls this with false after the database stage finishes, which hides the
		// download action again.
		wynik = wynikFromInterface;
		supportInvalidateOptionsMenu();
	}
}
