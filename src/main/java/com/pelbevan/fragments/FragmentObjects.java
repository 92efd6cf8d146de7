/*
 * Shows one object's detail page. newInstance stores a light Obiekt in the arguments, and
 * onCreateView uses its id and view type to load the full OpisObiektu from the read-only database.
 * It then fills the text fields, the image and a distance label. The loaded OpisObiektu is kept in
 * a field that the host activity reaches through openMap, navigate and getViewType, so these work
 * only after onCreateView. A GPSTracker made in onCreateView is started in onResume and stopped in
 * onPause.
 */
package com.pelbevan.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.lokalizacja.GPSTracker;
import com.pelbevan.ruciane.norbert.MapaLakeActivity;
import com.pelbevan.ruciane.norbert.MapaObjectActivity;
import com.pelbevan.ruciane.norbert.MapaTrailActivity;
import com.pelbevan.ruciane.norbert.Obiekt;
import com.pelbevan.ruciane.norbert.OpisObiektu;
import com.pelbevan.ruciane.user.DatabaseControlUserReadOnly;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.ImageFactory;
import pl.wm.other.Operations;

public class FragmentObjects extends Fragment implements View.OnClickListener {

	GPSTracker gps;
	DatabaseControlUserReadOnly db_user;
	/**
	 * Null until onCreateView runs; getViewType treats that case as view type 3.
	 */
	OpisObiektu obiekt_opisywany;
	
	/***
	 * create instance of fragment showing the given object
	 * @param obiekt
	 * @return
	 */
	public static final FragmentObjects newInstance(Obiekt obiekt) {

		FragmentObjects f = new FragmentObjects();

		// Capacity 1 because the bundle holds only the "object" entry, the same key
		// ActivityObjects reads to set its subtitle.
		Bundle bdl = new Bundle(1);
		bdl.putSerializable("object", obiekt);

		f.setArguments(bdl);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.view_description, container, false);
		DatabaseControlReadOnly baza = new DatabaseControlReadOnly(getActivity());
		db_user = new DatabaseControlUserReadOnly(getActivity());

		Obiekt obj = (Obiekt) getArguments().get("object");

		TextView naglowek = (TextView) view.findViewById(R.id.object_naglowek);
		TextView numer = (TextView) view.findViewById(R.id.object_desc_numer);
		TextView opis = (TextView) view.findViewById(R.id.object_desc_opis);
		TextView adres = (TextView) view.findViewById(R.id.object_desc_adres);
		ImageView obrazek = (ImageView) view.findViewById(R.id.object_desc_obrazek);

		TextView toyou = (TextView) view.findViewById(R.id.toYou);
		TextView categoryTextView = (TextView) view.findViewById(R.id.category);
		TextView www = (TextView) view.findViewById(R.id.object_desc_www);
		TextView email = (TextView) view.findViewById(R.id.object_desc_email);
		numer.setOnClickListener(this);

		// Id and view type are passed as strings; from here on the loaded OpisObiektu, not the
		// argument object, supplies every displayed field.
		obiekt_opisywany = baza.getObject(Integer.toString(obj.getId()), Integer.toString(obj.getViewType()));

		String emailS = obiekt_opisywany.getEmail();
		String wwwS = obiekt_opisywany.getWWW();

		// Email and website views are only made visible when the database has a value, so their
		// layout default applies when the value is null.
		if (emailS != null) {
			email.setVisibility(View.VISIBLE);
			email.setText(emailS);
		}
		if (wwwS != null) {
			www.setVisibility(View.VISIBLE);
			www.setText(wwwS);
		}

		// The category drawable serves both as the loading placeholder and as the empty-URI image;
		// loaded images are also cached on disk.
		Drawable x = ImageFactory.getInstance().getImageCategory(obiekt_opisywany.getMainOId(), this.getActivity());

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(x).showImageForEmptyUri(x)
				.cacheOnDisk(true).build();

		// The "/n/" path segment of the media URL is swapped for the signature string resource, so
		// ".../n/a.jpg" with signature "m" becomes ".../m/a.jpg".
		ImageLoader.getInstance().displayImage(
				obiekt_opisywany.getMediaUrl().replace("/n/", "/" + getResources().getString(R.string.signature) + "/"), obrazek, options);
		adres.setText(obiekt_opisywany.getAdres());
		opis.setText(obiekt_opisywany.getSpannedDescription());
		
		// view type 2 is a lake
		String prefixTitle = obiekt_opisywany.getViewType() == 2 ? "Jezioro " : "";
		naglowek.setText(prefixTitle + obiekt_opisywany.getTitle());
		
		categoryTextView.setText(obiekt_opisywany.getSubcategory());
		numer.setText(Operations.getTextWithNewLines(obiekt_opisywany.getNumer()));

		obiekt_opisywany.getPhoneNumber();

		// Placeholder distance text; the label is then handed to GPSTracker together with the
		// object.
		toyou.setText("Od twojej lokalizacji: ---");
		gps = new GPSTracker(getActivity(), toyou, obiekt_opisywany);

		return view;
	}

	public void openMap() {

		// Chooses the map screen by view type, and each target gets its own set of extras:
		// coordinates are doubles for a lake but strings for a single object.
		Intent mapActivityIntent;

		// view type 3 is a trail, 2 a lake, anything else a single object
		if (obiekt_opisywany.getViewType() == 3) {

			mapActivityIntent = new Intent(getActivity(), MapaTrailActivity.class);

			mapActivityIntent.putExtra("id", obiekt_opisywany.getId());
			mapActivityIntent.putExtra("title", obiekt_opisywany.getTitle());
			mapActivityIntent.putExtra("coordinates", obiekt_opisywany.getCoordinates());

		} else if (obiekt_opisywany.getViewType() == 2) {

			mapActivityIntent = new Intent(getActivity(), MapaLakeActivity.class);
			
			mapActivityIntent.putExtra("id", obiekt_opisywany.getId());

			mapActivityIntent.putExtra("longitude", obiekt_opisywany.getLongitude());
			mapActivityIntent.putExtra("latitude", obiekt_opisywany.getLatitude());
			mapActivityIntent.putExtra("length", obiekt_opisywany.getMaxLength());
			mapActivityIntent.putExtra("szer", obiekt_opisywany.getMaxSzer());
			mapActivityIntent.putExtra("title", obiekt_opisywany.getTitle());

		} else {

			mapActivityIntent = new Intent(getActivity(), MapaObjectActivity.class);

			mapActivityIntent.putExtra("id", obiekt_opisywany.getId());
			mapActivityIntent.putExtra("longitude", Double.toString(obiekt_opisywany.getLongitude()));
			mapActivityIntent.putExtra("latitude", Double.toString(obiekt_opisywany.getLatitude()));

			mapActivityIntent.putExtra("title", obiekt_opisywany.getTitle());
			mapActivityIntent.putExtra("description", obiekt_opisywany.getOpis());
			mapActivityIntent.putExtra("type", 0);
			mapActivityIntent.putExtra("in", "1");
			mapActivityIntent.putExtra("marker", obiekt_opisywany.getMarkerId());
		}

		startActivity(mapActivityIntent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	
	public void navigate() {
		
		// Passes latitude, then longitude, as Double.toString strings to the shared navigation
		// helper.
		Operations.startNavigation(
				Double.toString(obiekt_opisywany.getLatitude()), 
				Double.toString(obiekt_opisywany.getLongitude()), 
				null, getActivity());
	}
	
	public int getViewType() {
		
		// Returning 3 before the description loads makes ActivityObjects hide the navigate action.
		return obiekt_opisywany != null ? obiekt_opisywany.getViewType() : 3;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.object_desc_numer) {
			// Tapping the number dials only when a phone number exists; the stored value is parsed
			// as the dial URI.
			if (obiekt_opisywany.getPhoneNumber() != null) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(obiekt_opisywany.getPhoneNumber()));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		// gps is created in onCreateView, which runs before onResume, so location updates start
		// only once the view exists.
		gps.startUsingGPS();
		super.onResume();
	}

	@Override
	public void onPause() {
		gps.stopUsingGPS();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Empties the image loader's memory cache whenever the page stops; the disk cache is left
		// in place.
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}
}
