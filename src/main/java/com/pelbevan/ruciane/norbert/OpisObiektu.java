/*
 * Holds one object's full record and builds the styled text shown for it. The extra data array
 * changes meaning with view_type: for lakes (view type 2) getLakeInfo reads indexes 0 to 6 as lake
 * figures, while for other objects index 1 is the email and index 2 the web address. A Location
 * built once from the coordinates lets the two distance methods measure from the user's position
 * and format the result as green bold text.
 */
package com.pelbevan.ruciane.norbert;

import android.graphics.Color;
import android.location.Location;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.Locale;

import pl.wm.other.Operations;

public class OpisObiektu {

	private String title, description, numer, adres, media_url, pod_name;
	private double longitude, latitude;
	private int id,type, id_pod, marker, main_o_id, view_type;
	private Location location;
	/**
	 * getCoordinates returns index 0; the other getters that read it do not check its length, so a
	 * short array throws there.
	 */
	private String[] data;

	public OpisObiektu( String title, String description, double longitude, double latitude, String numer, String adres, int id,
									int type, String media_url, int id_pod, String pod_name, int main_o_id, int marker, int view_type, String[] data ) {
		this.title = title; this.description = description; this.longitude = longitude; this.latitude = latitude; this.numer = numer;
		this.adres = adres; this.id = id; this.type = type; this.media_url = media_url;
		this.id_pod=id_pod; this.pod_name = pod_name;
		this.main_o_id = main_o_id;
		this.marker = marker;
		// The provider name is the title; this one Location is reused by both distance methods.
		location = new Location(this.title);
		location.setLatitude(latitude); location.setLongitude(longitude);
		this.view_type = view_type;
		this.data = data;
	}

	public int getViewType() {
		return view_type;
	}

	public String getCoordinates() {
		return data[0];
	}

	public String getEmail() {
		// A lake's data holds no contacts. The length check guards against shorter arrays. Values
		// of 5 characters or fewer count as absent.
		if( view_type != 2 && data.length > 1 && data[1] != null && data[1].length() > 5 )
			return data[1];
		return null;
	}

	public String getWWW() {
		// Same rule as getEmail, applied to index 2.
		if( view_type != 2 && data.length > 2 && data[2] != null && data[2].length() > 5 )
			return data[2];
		return null;
	}

	public CharSequence getSubcategory() {
		// The whole category name is bold and green (#007800) and follows the plain "Kategoria: "
		// label.
		SpannableString subcategory_span = new SpannableString( pod_name );
		subcategory_span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, subcategory_span.length(), 0);
		subcategory_span.setSpan(new ForegroundColorSpan(Color.parseColor("#007800")), 0, subcategory_span.length(), 0);
		return TextUtils.concat("Kategoria: ", subcategory_span);
	}

	public int getMainOId() {
		return main_o_id;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public String getNumer() {
		return numer;
	}

	public String getAdres() {
		return adres;
	}

	public String getOpis() {
		return description;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
	
	public String getMediaUrl() {
		return media_url;
	}

	public String getPodName() {
		return pod_name;
	}

	public int getIdPod() {
		return id_pod;
	}

	public int getTyp() {
		return type;
	}

	public int getMarkerId() {
		return marker;
	}

	/**
	 * Index 5, which getLakeInfo shows as the maximum length.
	 */
	public String getMaxLength() {
		return data[5];
	}

	/**
	 * Index 4, which getLakeInfo shows as the maximum width.
	 */
	public String getMaxSzer() {
		return data[4];
	}

	public CharSequence getSpannedDescription() {
		// Operations.bbcode turns the stored markup into styled text.
		CharSequence ret = Operations.bbcode( description );
		if( view_type == 2 ) {//jezioro
			// The blank-line separator is added only when the styled description has at least 10
			// characters; a 5-character text gets the lake info directly after it.
			return TextUtils.concat(ret, (ret.length() < 10 ? "" : "\n\n"), getLakeInfo());
		}
		return ret;
	}

	public CharSequence getLakeInfo( ) {
		CharSequence newLine = new SpannableString("\n");
		// Each figure is bold apart from its last newline. A row appears only when all its values
		// are non-null; for example data[2] "12.5" and data[3] "4" give the depth row "12.5 m / 4
		// m".
		SpannableString span = new SpannableString(data[1]+" ha\n\n");
		span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span.length() - 1, 0);
		SpannableString span2 = new SpannableString(data[2]+" m"+" / "+data[3]+" m"+"\n\n");
		span2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span2.length() - 1, 0);
		SpannableString span3 = new SpannableString(data[4]+" m / "+data[5]+" m"+"\n\n");
		span3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span3.length() - 1, 0);
		SpannableString span4 = new SpannableString(data[6]+" m\n\n");
		span4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span4.length() - 1, 0);
		SpannableString span5 = new SpannableString(data[0]+" m\n\n");
		span5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span5.length() - 1, 0);
		return TextUtils.concat(
			newLine
			, data[1] == null ? "" : TextUtils.concat("Powierzchnia jeziora:\t\t\t\t", span)
			, (data[2] == null || data[3] == null) ? "" : TextUtils.concat("Maks./śr. głębokość:\t\t\t\t", span2)
			, (data[4] == null || data[5] == null) ? "" : TextUtils.concat("Maks. szerokość/długość:\t\t", span3)
			, data[6] == null ? "" : TextUtils.concat("Dł. linii brzegowej:\t\t\t\t\t", span4)
			, data[0] == null ? "" : TextUtils.concat("Wysokość n.p.m.:\t\t\t\t\t", span5)
		);
	}

	public String getPhoneNumber() {
		// Extracting the number from the stored text is left to Operations.getPhoneNumber.
		return Operations.getPhoneNumber(numer);
	}

	public CharSequence getDistanceTo(Location l) {
		// Distance is in metres. Above 2000 m it is shown in km with one decimal, so 3260 becomes
		// "3.3 km"; up to 2000 m it is rounded to whole metres, so 845.6 becomes "846 m".
		// Locale.US keeps the decimal point.
		Float distance = l.distanceTo(location);
		if (distance > 2000) {
			SpannableString spanR = new SpannableString(String.format(Locale.US, "%.1f km", (distance / 1000)));
			spanR.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanR.length(), 0);
			spanR.setSpan(new ForegroundColorSpan(Color.parseColor("#007800")), 0, spanR.length(), 0);
			return spanR;
		} else {
			SpannableString spanR = new SpannableString(String.format(Locale.US, "%.0f m", distance));
			spanR.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanR.length(), 0);
			spanR.setSpan(new ForegroundColorSpan(Color.parseColor("#007800")), 0, spanR.length(), 0);
			return spanR;
		}
	}

	public CharSequence getDistanceTo2(Location l) {
		// Same formatting as getDistanceTo, with the "Od twojej lokalizacji: " label put in front,
		// the same label the description screen shows before a location is known.
		Float distance = l.distanceTo(location);
		if (distance > 2000) {
			SpannableString spanR = new SpannableString(String.format(Locale.US, "%.1f km", (distance / 1000)));
			spanR.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanR.length(), 0);
			spanR.setSpan(new ForegroundColorSpan(Color.parseColor("#007800")), 0, spanR.length(), 0);
			return TextUtils.concat("Od twojej lokalizacji: ", spanR);
		} else {
			SpannableString spanR = new SpannableString(String.format(Locale.US, "%.0f m", distance));
			spanR.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanR.length(), 0);
			spanR.setSpan(new ForegroundColorSpan(Color.parseColor("#007800")), 0, spanR.length(), 0);
			return TextUtils.concat("Od twojej lokalizacji: ", spanR);
		}
	}
}
