/*
 * Static helpers shared by the screens, holding no state beyond a constant table of date patterns.
 * They parse decimal texts that may use a comma, turn "longitude,latitude" point lists into map
 * polygons and polylines, compute great-circle offsets and distances, map list rows to pager pages
 * and back, and format contact and description texts. Others start navigation, app or store
 * intents, or unpack a zip into its own folder.
 */
package pl.wm.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelbevan.ruciane.lista.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

/**
 * Helpers shared by the screens: dates, distances, coordinate texts, map shapes and intents.
 */
public class Operations {

	/**
	 * Indexed by getDate's mode, so a mode outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] DATE_FORMATS = { "dd", "MM", "dd/MM/yyyy" };

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, with %02x keeping the leading
			// zero below 16, so the result is always 32 characters long.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a NullPointerException from a null text, surfaces as an
			// unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	// mode 0: day of month, 1: month number 1 to 12, 2: dd/MM/yyyy
	public static String getDate(int unixSeconds, int mode) {
		// The multiplication by 1000L is done in long, so it doesn't overflow int. For example,
		// 86400 seconds with mode 2 gives 02/01/1970 in UTC; the text follows the default time
		// zone.
		return new SimpleDateFormat(DATE_FORMATS[mode], Locale.US).format(new Date(unixSeconds * 1000L));
	}

	// kilometres from "from" to the point
	public static double getDistance(String lat, String lng, Location from) {
		float[] metres = new float[1];
		// distanceBetween writes the metres into the array's only slot. The point's texts go
		// through the comma-tolerant parser.
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), getDoubleFromString(lat), getDoubleFromString(lng), metres);
		// For example, 3400 metres gives 3.4.
		return metres[0] / 1000.0;
	}

	public static double getDoubleFromString(String text) {
		// A comma is taken as the decimal separator, so " 54,085 " gives 54.085. A null or
		// unparsable text throws.
		return Double.parseDouble(text.trim().replace(',', '.'));
	}

	public static double getLatCenterCommunity(Context context) {
		return getDoubleFromString(context.getResources().getString(R.string.gmina_latitude));
	}

	public static double getLongCenterCommunity(Context context) {
		return getDoubleFromString(context.getResources().getString(R.string.gmina_longitude));
	}

	/**
	 * The point that many metres away from point (x longitude, y latitude); bearing 0 is east, 90
	 * north, 180 west and 270 south.
	 */
	public static PointF calculateDerivedPosition(PointF point, double range, double bearing) {
		// Angular distance in radians over a mean Earth radius of 6371 km; 1000 metres gives about
		// 0.000157.
		double angular = range / 6371000.0;
		double lat = Math.toRadians(point.y);
		double lng = Math.toRadians(point.x);
		// Turns the east-based, counter-clockwise bearing into a compass bearing clockwise from
		// north: 0 (east) becomes 90 degrees, 90 (north) becomes 0 and 180 (west) becomes -90.
		double compass = Math.toRadians(90 - bearing);
		// Spherical destination-point formula: the latitude first, since the longitude step below
		// needs lat2.
		double lat2 = Math.asin(Math.sin(lat) * Math.cos(angular) + Math.cos(lat) * Math.sin(angular) * Math.cos(compass));
		double lng2 = lng + Math.atan2(Math.sin(compass) * Math.sin(angular) * Math.cos(lat), Math.cos(angular) - Math.sin(lat) * Math.sin(lat2));
		// PointF keeps only float precision, about seven significant digits of each degree value.
		return new PointF((float) Math.toDegrees(lng2), (float) Math.toDegrees(lat2));
	}

	// coordinate text: points split by "n", each "longitude,latitude"
	private static ArrayList<LatLng> getPoints(String coordinates) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// Points are split on the letter n, so a text without one is a single point. Parts without
		// exactly one comma are skipped without error.
		for (String point : coordinates.split("n")) {
			String[] lngLat = point.split(",");
			if (lngLat.length == 2) {
				// The text gives longitude first while LatLng takes latitude first, hence the
				// swapped indexes.
				points.add(new LatLng(getDoubleFromString(lngLat[1]), getDoubleFromString(lngLat[0])));
			}
		}
		return points;
	}

	/** True when the bounds hold a single point: both spans under 0.0001 degrees. */
	public static boolean isSinglePoint(LatLngBounds bounds) {
		// For example, a box from 54.08500 to 54.08505 in both directions counts as one point,
		// while one 0.0002 degrees tall does not.
		return Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) < 0.0001
				&& Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) < 0.0001;
	}

	public static PolygonOptions getLine(String coordinates) {
		// A closed polygon built from the same points as a trail polyline.
		PolygonOptions polygon = new PolygonOptions();
		for (LatLng point : getPoints(coordinates)) {
			polygon.add(point);
		}
		return polygon;
	}

	public static PolylineOptions getTrail(String coordinates) {
		return addPointsToPolyline(coordinates, new PolylineOptions());
	}

	/**
	 * Appends to the polyline passed in and returns that same object, so points from several texts
	 * can be chained into one line.
	 */
	public static PolylineOptions addPointsToPolyline(String coordinates, PolylineOptions polyline) {
		for (LatLng point : getPoints(coordinates)) {
			polyline.add(point);
		}
		return polyline;
	}

	public static BitmapDescriptor getPinEvent(Bitmap pin, String number) {
		// A mutable ARGB copy is drawn on, since Canvas needs a mutable bitmap; the shared pin is
		// left untouched.
		Bitmap bitmap = pin.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text is half the pin's height, centred across it, with its baseline at 65% of the
		// height.
		paint.setTextSize(bitmap.getHeight() / 2f);
		new Canvas(bitmap).drawText(number, bitmap.getWidth() / 2f, bitmap.getHeight() * 0.65f, paint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	// pager page of the list row "position": the rows before it that are not sections
	public static int getPositionObject(ArrayList<Item> items, int position) {
		// Counts only rows before position. For example, with rows [section, A, B, section, C],
		// position 4 gives page 2.
		int page = 0;
		for (int i = 0; i < position; i++) {
			if (!items.get(i).isSection()) {
				page++;
			}
		}
		return page;
	}

	// list row of the pager page "page"
	public static int getPositionObjectAtList(ArrayList<Item> items, int page) {
		for (int i = 0; i < items.size(); i++) {
			// && skips sections before page is touched, and page-- compares before decrementing.
			// Tracing page 2 over [section, A, B, section, C] returns row 4.
			if (!items.get(i).isSection() && page-- == 0) {
				return i;
			}
		}
		// A page past the last object falls back to row 0, which may be a section.
		return 0;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Expects outWidth and outHeight already filled, and keeps doubling while both halved
		// sizes still reach the request. For example, 4000x3000 towards 1000x750 gives 2, then 4,
		// and stops before 8.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static float pxFromDp(float dp, Context context) {
		// Multiplies by the display's density, so 10 dp is 20 px at density 2.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	private static String[] getNumbers(String contact) {
		// Splits on commas or semicolons together with the whitespace around them, so "12 345,
		// 678;9" gives "12 345", "678" and "9". Null gives no parts, while an empty text gives one
		// empty part.
		return contact == null ? new String[0] : contact.trim().split("\\s*[,;]\\s*");
	}

	public static String getTextWithNewLines(String contact) {
		return TextUtils.join("\n", getNumbers(contact));
	}

	public static String getPhoneNumber(String contact) {
		for (String number : getNumbers(contact)) {
			// Keeps only digits and plus signs, and the first part left non-empty wins: "+48 (89)
			// 123" gives "tel:+4889123". Null is returned when no part has any.
			String digits = number.replaceAll("[^0-9+]", "");
			if (digits.length() > 0) {
				return "tel:" + digits;
			}
		}
		return null;
	}

	// [b], [i], [u], [url] and new lines of a description as styled text
	public static CharSequence bbcode(String text) {
		// The text is HTML-escaped first, so markup already in it shows literally. Then lowercase
		// [b], [i] and [u] tags, both [url] forms and new lines become HTML, the last as <br/>
		// because fromHtml collapses line breaks.
		String html = TextUtils.htmlEncode(text == null ? "" : text)
				.replaceAll("\\[(/?)(b|i|u)\\]", "<$1$2>")
				.replaceAll("\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>")
				.replaceAll("\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>")
				.replace("\n", "<br/>");
		return Html.fromHtml(html);
	}

	public static void startNavigation(String lat, String lng, String label, Context context) {
		// A geo URI centred on the point and querying it. startActivity throws
		// ActivityNotFoundException when no installed app handles it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
	}

	public static void launchApp(Context context, String packageName) {
		// Null when the package isn't installed, in which case the store's details page for that
		// package opens instead.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		context.startActivity(intent);
	}

	public static boolean unpackZip(String folder, String zipName) {
		try {
			// folder must end with a separator, because the archive path is joined by plain
			// concatenation while entries go through File(folder, name).
			InputStream is = new FileInputStream(folder + zipName);
			ZipInputStream zis = new ZipInputStream(is);
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				FileOutputStream out = new FileOutputStream(new File(folder, entry.getName()));
				int count;
				// read returns -1 at the end of the current entry, so each inner loop copies
				// exactly one entry into its own file.
				while ((count = zis.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
			}
			zis.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
