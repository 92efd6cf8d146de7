/*
 * Shows the detail page for one object, loaded from the read-only database by the "id" and
 * "view_type" extras. onCreate fills the header, description, address, category and number, makes
 * the email and web views visible only when present, and loads the image through ImageLoader, with
 * a placeholder picked by the object's main category. A GPSTracker receives the distance view and
 * the object; it is started in onResume and stopped in onPause. Tapping the number opens the
 * dialer, and the navigate action starts navigation to the object's coordinates.
 */
package com.pelbevan.ruciane.norbert;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.lokalizacja.GPSTracker;
import com.pelbevan.ruciane.user.DatabaseControlUserReadOnly;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.ImageFactory;
import pl.wm.other.Operations;

public class ObjectDescriptionActivity extends AppCompatActivity implements View.OnClickListener {

	OpisObiektu obiekt_opisywany;
	GPSTracker gps;
	ImageView obrazek;
	DatabaseControlReadOnly db;
	DatabaseControlUserReadOnly db_user;
	String in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_description);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extra = getIntent().getExtras();

		TextView naglowek = (TextView) findViewById(R.id.object_naglowek);

		TextView numer = (TextView) findViewById(R.id.object_desc_numer);

		TextView opis = (TextView) findViewById(R.id.object_desc_opis);

		TextView adres = (TextView) findViewById(R.id.object_desc_adres);

		obrazek = (ImageView) findViewById(R.id.object_desc_obrazek);

		TextView toYou = (TextView) findViewById(R.id.toYou);

		TextView category = (TextView) findViewById(R.id.category);

		TextView wwwView = (TextView) findViewById(R.id.object_desc_www);

		TextView emailView = (TextView) findViewById(R.id.object_desc_email);

		numer.setOnClickListener(this);

		in = extra.getString("in");

		db_user = new DatabaseControlUserReadOnly(this);
		db = new DatabaseControlReadOnly(this);


		// Both extras are read as strings; the returned object feeds every view set below.
		obiekt_opisywany = db.getObject(extra.getString("id"), extra.getString("view_type"));

		String email = obiekt_opisywany.getEmail(), www = obiekt_opisywany.getWWW();
		// getEmail and getWWW return null for lakes and for values of 5 characters or fewer; these
		// views are made visible only here.
		if( email != null ) {
			emailView.setVisibility(View.VISIBLE);
			emailView.setText(email);
		}
		if( www != null ) {
			wwwView.setVisibility(View.VISIBLE);
			wwwView.setText(www);
		}
		// The same category drawable is shown while loading and when the URI is empty; images are
		// cached on disk.
		Drawable placeholder = ImageFactory.getInstance().getImageCategory(obiekt_opisywany.getMainOId(), this);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
			.showImageForEmptyUri(placeholder).cacheOnDisk(true).build();
		// The "/n/" segment of the media URL is replaced with the signature string resource, for
		// example ".../n/a.jpg" becomes ".../<signature>/a.jpg".
		ImageLoader.getInstance().displayImage(
			obiekt_opisywany.getMediaUrl().replace("/n/", "/" + getResources().getString(R.string.signature) + "/")
			, obrazek, options);
		adres.setText(obiekt_opisywany.getAdres());
			opis.setText(obiekt_opisywany.getSpannedDescription());
			// Objects with view type 2 get the "Jezioro " prefix before the title.
			naglowek.setText((obiekt_opisywany.getViewType() == 2 ? "Jezioro " : "")+obiekt_opisywany.getTitle());
			category.setText(obiekt_opisywany.getSubcategory());
			numer.setText(Operations.getTextWithNewLines(obiekt_opisywany.getNumer()));
		getSupportActionBar().setSubtitle(obiekt_opisywany.getTitle());

		obiekt_opisywany.getPhoneNumber();

		// Placeholder text that stays until the GPS tracker, which is given this view and the
		// object, has a location.
		toYou.setText("Od twojej lokalizacji: ---");

		// Created here so onResume and onPause always find it set.
		gps = new GPSTracker(this, toYou, obiekt_opisywany);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_navigate, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The navigate menu also has a map item, which this screen hides.
		menu.findItem(R.id.action_map).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_navigate:
				navigate();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void navigate() {
		// Coordinates are passed as decimal strings, with null for the third argument.
		Operations.startNavigation( Double.toString(obiekt_opisywany.getLatitude()), Double.toString(obiekt_opisywany.getLongitude()), null, this );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.object_desc_numer:
				// The dialer opens only if a number was found; the returned string is parsed
				// directly as the intent's Uri.
				String number = obiekt_opisywany.getPhoneNumber();
				if(number != null) {
					final Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(number));
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		/** STARTING GPS */
		gps.startUsingGPS();
		super.onResume();
	}

	@Override
	protected void onPause() {
		/** STOPPING GPS */
		gps.stopUsingGPS();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the image cache in memory and detaches the bitmap from the view before the
		// activity goes away.
		ImageLoader.getInstance().clearMemoryCache();
		obrazek.setImageBitmap(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	}
}
