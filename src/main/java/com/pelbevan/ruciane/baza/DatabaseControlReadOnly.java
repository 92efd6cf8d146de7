/*
 * Serves read-only queries against the app's local SQLite database: objects grouped by main
 * category and subcategory, lakes, trails and their points, historical events and famous people,
 * and a version stamp. Most query methods call open() themselves, read rows with raw SQL into
 * arrays, lists or map markers, then close their cursors and call close(), so a caller never holds
 * the connection. The static current location, set by inCommunity, is shared by all instances and
 * feeds the distance figures. Subcategory entries from getSubcategories use the marker table
 * chosen in the constructor, and ManagerPunktow.getIdiki() supplies the subcategory state that
 * later queries read back.
 */
package com.pelbevan.ruciane.baza;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;

import com.pelbevan.ruciane.dialog.Podkategoria;
import com.pelbevan.ruciane.lista.Item;
import com.pelbevan.ruciane.lista.ManagerPunktow;
import com.pelbevan.ruciane.lista.SectionItem;
import com.pelbevan.ruciane.lokalizacja.GPSTrackerTheBestLocation;
import com.pelbevan.ruciane.norbert.Obiekt;
import com.pelbevan.ruciane.norbert.OpisObiektu;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.CGTextUtils;
import pl.wm.other.Operations;

public class DatabaseControlReadOnly {
	/**
	 * Selectors for getYears, getEvents and getHistoryMap; in the first two any other value falls
	 * to the combined default branch. Their numbers are also reused as type codes inside map
	 * marker values.
	 */
	public static final int EVENTS_ONLY = 1;
	public static final int PEOPLE_ONLY = 2;
	public static final int PEOPLE_EVENTS = 3;

	/**
	 * Eleven drawable ids in a per-category order, set only by the two-argument constructor and
	 * indexed modulo 11, so a twelfth subcategory at slot 11 reuses the color of slot 0.
	 */
	int[] markers;
	/**
	 * Points at the same array as markers, so the shadow and marker icons of a subcategory come
	 * from one table.
	 */
	int[] default_shadow;
	/**
	 * Both handles are replaced on each open() and released by close(); the database is only
	 * usable between those two calls.
	 */
	protected SQLiteDatabase database;
	private DataHelperFrirstCreate dbHelper;
	private Context context;
	/**
	 * Synthetic subcategory ids for the trail and lake groups, carried in Podkategoria ids, in
	 * column 9 of getObject rows and in Obiekt entries, so these groups can be told apart from
	 * real id_sub values.
	 */
	public static int TRAIL_ID = 400;
	static int LAKE_ID = 300;

	/**
	 * Last position chosen by inCommunity, either the device fix or the community center; being
	 * static, one call updates it for every instance, and methods that skip inCommunity read
	 * whatever was set before.
	 */
	static Location current;

	/**
	 * Leaves markers and default_shadow unset, so this instance suits queries that do not index
	 * the marker table.
	 */
	public DatabaseControlReadOnly(Context context) {

		this.context = context;

	}

	/**
	 * A null category id counts as "1"; Integer.valueOf throws NumberFormatException on text that
	 * is not a number, and only ids 1 to 6 assign a marker table.
	 */
	public DatabaseControlReadOnly(Context context, String id_ktegorii) {

		this.context = context;
		if (id_ktegorii == null) {
			id_ktegorii = "1";
		}
		int id = Integer.valueOf(id_ktegorii);

		switch (id) {

		case 1:
			markers = new int[] { R.drawable.marker_1, R.drawable.marker_4, R.drawable.marker_7, R.drawable.marker_3, R.drawable.marker_5, R.drawable.marker_10, R.drawable.marker_2, R.drawable.marker_6, R.drawable.marker_9, R.drawable.marker_11, R.drawable.marker_8 };

			break;
		case 2:
			markers = new int[] { R.drawable.marker_11, R.drawable.marker_3, R.drawable.marker_1, R.drawable.marker_6, R.drawable.marker_9, R.drawable.marker_2, R.drawable.marker_8, R.drawable.marker_5, R.drawable.marker_10, R.drawable.marker_7, R.drawable.marker_4 };
			break;
		case 3:
			markers = new int[] { R.drawable.marker_9, R.drawable.marker_10, R.drawable.marker_3, R.drawable.marker_5, R.drawable.marker_2, R.drawable.marker_11, R.drawable.marker_1, R.drawable.marker_6, R.drawable.marker_8, R.drawable.marker_7, R.drawable.marker_4 };
			break;
		case 4:

			markers = new int[] { R.drawable.marker_3, R.drawable.marker_8, R.drawable.marker_1, R.drawable.marker_4, R.drawable.marker_11, R.drawable.marker_9, R.drawable.marker_2, R.drawable.marker_6, R.drawable.marker_5, R.drawable.marker_10, R.drawable.marker_7 };
			break;
		case 5:

			markers = new int[] { R.drawable.marker_5, R.drawable.marker_2, R.drawable.marker_7, R.drawable.marker_4, R.drawable.marker_10, R.drawable.marker_3, R.drawable.marker_9, R.drawable.marker_1, R.drawable.marker_11, R.drawable.marker_6, R.drawable.marker_8 };
			break;
		case 6:
			markers = new int[] { R.drawable.marker_11, R.drawable.marker_5, R.drawable.marker_9, R.drawable.marker_1, R.drawable.marker_2, R.drawable.marker_6, R.drawable.marker_8, R.drawable.marker_10, R.drawable.marker_3, R.drawable.marker_7, R.drawable.marker_4 };
			break;

		}
		default_shadow = markers;

	}

	/**
	 * Each call builds a new DataHelperFrirstCreate and asks it for a readable database; a failure
	 * to open surfaces as SQLiteException. Returns this so the call can be chained.
	 */
	public DatabaseControlReadOnly open() throws SQLiteException {
		dbHelper = new DataHelperFrirstCreate(context);
		database = dbHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Closes the database handle and then its helper; it must follow a successful open().
	 */
	public void close() {
		database.close();
		dbHelper.close();
	}

	/**
	 * Builds the subcategory entries for one main category in display order: the trail entry, the
	 * lake entry, the named subcategories sorted by name, then one entry for 'Inne'. Icons come
	 * from markers at the running slot modulo 11, so leading trail and lake entries shift the
	 * colors: with both present, the first named subcategory takes markers[2].
	 */
	public Podkategoria[] getSubcategories(String id_kategorii) {

		open();

		// SQLite LIKE without wildcards acts as an equality that ignores ASCII case, so these two
		// queries split the rows into everything except 'Inne' and the 'Inne' rows.
		Cursor iki = database.rawQuery("SELECT distinct(id_sub),sub_name From Object"
				+ " WHERE sub_name NOT LIKE 'Inne' AND main_o_id=? ORDER BY sub_name", new String[] { id_kategorii });
		Cursor ikiInne = database.rawQuery("SELECT distinct(id_sub),sub_name From Object"
				+ " WHERE sub_name LIKE 'Inne' AND main_o_id=? ORDER BY sub_name", new String[] { id_kategorii });

		// The array is sized before filling: each named row counts once, while 'Inne' adds a
		// single slot however many rows it returns, since only its first row is used.
		int size = 0;

		if (iki.moveToFirst())
			size += iki.getCount();
		if (ikiInne.moveToFirst())
			size += 1;

		boolean boat = false;
		boolean trail = false;
		// The lake entry is offered only for the water category and only when Geo_lake has at
		// least one row.
		if (id_kategorii.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_nad_woda))) {
			Cursor temp = database.rawQuery("SELECT lake_id FROM Geo_lake", null);
			if (temp.moveToFirst()) {
				boat = true;
				size += 1;
			}
			temp.close();

		}
		// The trail entry likewise needs the water category and at least one trail of type 3.
		if (id_kategorii.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_nad_woda))) {
			Cursor temp = database.rawQuery("SELECT id FROM Trail WHERE type=3", null);
			if (temp.moveToFirst()) {
				trail = true;
				size += 1;
			}
			temp.close();

		}

		Podkategoria[] podkategorie = new Podkategoria[size];
		int iterator = 0;

		// Trail is placed before lake although the checks above ran in the other order; both use
		// their own icon instead of the marker table.
		if (trail) {
			podkategorie[iterator] = new Podkategoria(Integer.toString(TRAIL_ID), "Szlaki", R.drawable.trail, R.drawable.trail);
			iterator++;
		}

		if (boat) {
			podkategorie[iterator] = new Podkategoria(Integer.toString(LAKE_ID), "Jeziora", R.drawable.boat, R.drawable.boat);
			iterator++;
		}

		if (iki.moveToFirst()) {
			do {
				// The slot counter continues after the trail and lake entries, so it serves as
				// both the array index and the color index.
				podkategorie[iterator] = new Podkategoria(Integer.toString(iki.getInt(0)), iki.getString(1), default_shadow[iterator % 11], markers[iterator % 11]);
				iterator++;
			} while (iki.moveToNext());
		}
		if (ikiInne.moveToFirst()) {
			// Only the first 'Inne' row becomes an entry, matching the single slot counted for it.
			podkategorie[iterator] = new Podkategoria(Integer.toString(ikiInne.getInt(0)), ikiInne.getString(1), default_shadow[iterator % 11], markers[iterator % 11]);
			iterator++;

		}

		ikiInne.close();
		iki.close();

		close();

		return podkategorie;

	}

	/**
	 * Loads one detail record: type 1 reads Object, 2 Geo_lake and 3 Trail, with each SELECT laid
	 * out so columns 0 to 11 mean the same thing: name, description, longitude, latitude, contact,
	 * address, id, kind, media, subcategory id, subcategory name, main category. Returns null when
	 * no row matches the id.
	 */
	public OpisObiektu getObject(String id, String type) {

		open();
		// Fallback icon; lakes switch to the boat icon, and a matching subcategory entry found
		// below overrides either.
		int id_marker = R.drawable.marker_11;

		String sql = "";
		String[] args = null;
		switch (Integer.valueOf(type)) {

		case 1:

			sql = "SELECT name,description,longitude,latitude,contact,address,id,Type,Media_url,id_sub,sub_name,main_o_id, 'a',email, www FROM Object WHERE id = ?;";
			args = new String[] { id };
			break;

		case 2: // jeziora

			// Lakes fill the fixed columns with constants: a blank contact, kind '3', LAKE_ID as
			// subcategory, 'Jeziora' as its name and the water category id from resources, which
			// is spliced into the SQL text as it stands.
			sql = "SELECT lake_name, lake_description, lake_longitude, lake_latitude, ' ', nazwa_gm, lake_id, '3', Media_url, "
					+ Integer.toString(LAKE_ID)
					+ ", 'Jeziora', "
					+ context.getResources().getString(R.string.Categories_wypoczynek_nad_woda)
					+ ", 'a',lake_altitude, lake_area, lake_max_depth, lake_average_depth, lake_max_width, lake_max_length, lake_coastline_length FROM Geo_lake WHERE lake_id = ?;";
			args = new String[] { id };
			id_marker = R.drawable.boat;

			break;

		case 3:

			// Trails do the same with TRAIL_ID, 'Szlaki' and the land category id, then add the
			// coordinates text at column 12 and the trail type at column 13.
			sql = "SELECT name, description, coordinates_longitude, coordinates_latitude , ' ', ' ' , id, '3', Media_url, "
					+ Integer.toString(TRAIL_ID) + ", 'Szlaki', " + context.getResources().getString(R.string.Categories_wypoczynek_na_ladzie) + ", coordinates, type FROM Trail WHERE id = ?;";
			args = new String[] { id };
			break;

		default:
			id_marker = -1;

		}

		String[] details = null;
		OpisObiektu OO = null;
		Cursor temp = database.rawQuery(sql, args);
		if (temp.moveToFirst()) {

			// Looks up the record's subcategory id from column 9 among the current subcategory
			// entries; if several match, the last one's marker wins. For lakes and trails this
			// finds the LAKE_ID or TRAIL_ID entry made by getSubcategories.
			Podkategoria[] ps = ManagerPunktow.getIdiki();
			if (ps != null) {
				for (Podkategoria p : ps) {
					if (p.id.equalsIgnoreCase(Integer.toString(temp.getInt(9)))) {
						id_marker = p.marker;
					}
				}
			}
			switch (Integer.valueOf(type)) {

			case 3:// szlak
				details = new String[] { temp.getString(12) };
				break;

			case 2:// lake
				// Columns 13 to 19 carry the lake figures in the order of the SELECT: altitude,
				// area, max depth, average depth, max width, max length and coastline length,
				// the order OpisObiektu reads them in.
				details = new String[] { temp.getString(13), temp.getString(14), temp.getString(15), temp.getString(16), temp.getString(17), temp.getString(18), temp.getString(19) };
				break;
			case 1:// object
				// Objects carry email and www at positions 1 and 2, leaving position 0 null.
				details = new String[] { null, temp.getString(13), temp.getString(14) };
				break;

			default:

			}

			// For trails the main category argument is rewritten from the type at column 13: type
			// 3 gives 4 and any other type gives 5, the same codes getPolylines accepts; other
			// record types pass column 11 through.
			OO = new OpisObiektu(temp.getString(0), temp.getString(1),
					temp.getDouble(2), temp.getDouble(3), temp.getString(4),
					temp.getString(5), temp.getInt(6), temp.getInt(7), temp.getString(8), temp.getInt(9),
					temp.getString(10), type.equalsIgnoreCase("3") ? temp.getInt(13) == 3 ? 4 : 5 : temp.getInt(11), id_marker, Integer.valueOf(type), details);

		}

		temp.close();
		close();

		return OO;
	}

	/**
	 * Returns the distinct years, newest first, as rows of one column. SQLite's SUBSTR(x, 0, 5)
	 * yields the first four characters, so "1920-05-03" becomes "1920".
	 */
	public String[][] getYears(int type) {

		open();
		Cursor temp = null;
		String rawQuery;

		switch (type) {
		case PEOPLE_ONLY:
			// People need a birth date longer than three characters, so rows without a full year
			// are skipped.
			rawQuery = "SELECT distinct(SUBSTR(birth_date, 0, 5))" + " FROM famous_people WHERE length(birth_date) >3 ORDER BY birth_date DESC;";
			break;
		case EVENTS_ONLY:

			rawQuery = "SELECT distinct(SUBSTR(event_date, 0, 5))" + " FROM events ORDER BY event_date DESC;";
			break;

		default:
			// UNION merges the years of both tables and drops duplicates, so a year holding both
			// an event and a birth appears once.
			rawQuery = "SELECT distinct(SUBSTR(event_date, 0, 5))" + " AS date  FROM events" + " UNION"
					+" SELECT distinct"
					+ "(SUBSTR(birth_date, 0, 5)) AS date  FROM famous_people ORDER BY date DESC;";
			break;
		}

		temp = database.rawQuery(rawQuery, null);
		String[][] years = getAllItemsFromCursor(temp);

		temp.close();
		close();
		return years;
	}

	/**
	 * Raw event rows for the map: id, name, description, latitude and longitude, all as strings.
	 */
	public String[][] getEventsForMap() {
		open();
		String rawQuery;

		rawQuery = "SELECT id, name, description, latitude, longitude FROM events";

		Cursor temp = database.rawQuery(rawQuery, null);
		String[][] events = getAllItemsFromCursor(temp);

		temp.close();
		close();
		return events;
	}

	/**
	 * Returns array of events in view with information needed. Two last cells
	 * are additional.
	 */
	public String[][] getEvents(int type) {
		// The per-row layout depends on type: events give 8 cells, people 9 and the default union
		// 4 raw cells. inCommunity runs first only when no location is set yet, so the distances
		// use the shared current location.
		open();

		if (current == null) {
			inCommunity();
		}

		Cursor temp = null;
		String[][] events;
		String rawQuery;

		switch (type) {

		case EVENTS_ONLY:

			// SELECT positions are 0 name, 1 description, 2 date, 3 year, 4 photo, 5 id, 6
			// longitude and 7 latitude; the output keeps the first six in this order and adds two
			// distance cells.
			rawQuery = "SELECT name, description, event_date,"

			+ " SUBSTR(event_date, 0," + " 5), photo, id, longitude, latitude FROM events ORDER BY event_date DESC;";

			temp = database.rawQuery(rawQuery, null);

			events = new String[temp.getCount()][8];

			if (temp.moveToFirst()) {
				for (int j = 0; j < temp.getCount(); j++) {
					// Latitude goes first and longitude second, the order the other getDistance
					// calls in this class use.
					double distance = Operations.getDistance(temp.getString(7), temp.getString(6), current);
					String dateact = temp.getString(2);
					// Dates are ISO-style text: four characters stay as the year, seven
					// ("1920-05") become "05.1920", and anything else is read as a full day, so
					// "1920-05-03" becomes "03.05.1920"; a length under ten outside those two
					// cases would throw StringIndexOutOfBoundsException.
					switch (dateact.length()) {

					case 4:
						// year

						break;
					case 7:

						// month + year
						dateact = dateact.substring(5, 7) + "." + dateact.substring(0, 4);
						break;
					default:
						// whole day
						dateact = dateact.substring(8, 10) + "." + dateact.substring(5, 7) + "." + dateact.substring(0, 4);
						break;

					}

					events[j][0] = temp.getString(0);
					events[j][1] = CGTextUtils.textWithoutTags(temp.getString(1));
					events[j][2] = dateact;
					events[j][3] = temp.getString(3);
					events[j][4] = temp.getString(4);
					events[j][5] = temp.getString(5);
					// Cell 6 keeps the raw number for sorting, cell 7 a label formatted with the
					// default locale, so its decimal separator follows the device.
					events[j][6] = Double.toString(distance);
					events[j][7] = String.format("Odległość: %.1f km", distance);

					temp.moveToNext();
				}

			}
			break;
		case PEOPLE_ONLY:

			// Output cells are 0 name, 1 stripped description, 2 formatted birth, 3 birth year, 4
			// formatted death, 5 id, 6 raw birth date, 7 branch and 8 photo.
			rawQuery = "SELECT name, description, birth_date,"

			+ " SUBSTR(birth_date, 0," + " 5), id, death_date, photo, branch"

			+ " FROM famous_people WHERE length(birth_date) >3 ORDER BY birth_date DESC;";

			temp = database.rawQuery(rawQuery, null);

			events = new String[temp.getCount()][9];

			if (temp.moveToFirst()) {
				for (int j = 0; j < temp.getCount(); j++) {

					String birthDate = temp.getString(2);
					String whole;
					// Formatted birth dates carry one prefix symbol and formatted death dates
					// another, with the same year, month-year and full-day rules as event dates.
					switch (birthDate.length()) {

					case 4:
						// year
						whole = "\u2736 " + birthDate;
						break;
					case 7:

						// month + year
						whole = "\u2736 " + birthDate.substring(5, 7) + "." + birthDate.substring(0, 4);
						break;
					default:
						// whole day
						whole = "\u2736 " + birthDate.substring(8, 10) + "." + birthDate.substring(5, 7) + "." + birthDate.substring(0, 4);
						break;

					}
					// A death date whose length is not 4, 7 or 10 leaves an empty string, so
					// nothing is shown for it.
					String deathDate = temp.getString(5);

					String deathDate_string = "";
					switch (deathDate.length()) {

					case 4:
						// year
						deathDate_string = "\u271e " + deathDate;
						break;
					case 7:

						// month + year
						deathDate_string = "\u271e " + deathDate.substring(5, 7) + "." + deathDate.substring(0, 4);
						break;
					case 10:
						// whole day
						deathDate_string = "\u271e " + deathDate.substring(8, 10) + "." + deathDate.substring(5, 7) + "." + deathDate.substring(0, 4);
						break;

					}

					events[j][0] = temp.getString(0);
					events[j][1] = CGTextUtils.textWithoutTags(temp.getString(1));
					events[j][2] = whole;
					events[j][3] = temp.getString(3);
					events[j][4] = deathDate_string;
					events[j][5] = temp.getString(4);
					events[j][6] = temp.getString(2);
					events[j][7] = temp.getString(7);
					events[j][8] = temp.getString(6);

					temp.moveToNext();
				}

			}

			break;

		default:
			// The default mixes events and people into four raw columns (name, description, date,
			// year) sorted by date; dates are not reformatted, and UNION drops rows identical in
			// all four.
			rawQuery = "SELECT name, description, event_date AS date,"

			+ " SUBSTR(event_date, 0," + " 5) AS rounded FROM events" + " UNION" + " SELECT name, description, birth_date AS date,"

			+ " SUBSTR(birth_date, 0," + " 5) AS rounded FROM famous_people ORDER BY date DESC;";

			temp = database.rawQuery(rawQuery, null);
			events = getAllItemsFromCursor(temp);

			break;
		}

		temp.close();
		close();
		return events;
	}

	/**
	 * Adds markers straight to the given map and returns each Marker with a tag pair. For
	 * PEOPLE_ONLY, id is a person: each linked event gets {eventId, "event"}, and the birth and
	 * death places get {"-1", "born"} and {"-1", "dead"}. For EVENTS_ONLY, id is an event and a
	 * single {eventId, "main"} marker is added; other options add nothing.
	 */
	public HashMap<Marker, String[]> getHistoryMap(int option, String id, GoogleMap map) {
		open();
		HashMap<Marker, String[]> Markers = new HashMap<Marker, String[]>();

		Cursor temp = null;

		String rawQuery;

		switch (option) {
		case PEOPLE_ONLY:
			rawQuery = "SELECT id, name, latitude, longitude FROM events WHERE id IN (SELECT id_event"

			+ " FROM events_has_people WHERE id_people = ?)";

			temp = database.rawQuery(rawQuery, new String[] { id });

			if (temp.moveToFirst()) {

				do {

					MarkerOptions m = new MarkerOptions();
					m.position(new LatLng(temp.getDouble(2), temp.getDouble(3))).title(temp.getString(1));

					Markers.put(map.addMarker(m), new String[] { temp.getString(0), "event" });

				} while (temp.moveToNext());

			}

			// Missing places are stored as the text NULL rather than SQL NULL, so the WHERE and
			// the checks below compare against that string; a person passes if either place is
			// known.
			Cursor temp2 = database.rawQuery("SELECT name, birth_date, death_date, latitude, longitude, death_latitude, death_longitude "

			+ " FROM famous_people WHERE (latitude IS NOT 'NULL' OR death_latitude IS NOT 'NULL') AND id = ?", new String[] { id });

			if (temp2.moveToFirst()) {

				// Each place gets its own marker only when its latitude text is not NULL, and its
				// snippet shows the raw birth or death date.
				if (!temp2.getString(3).equalsIgnoreCase("NULL")) {
					MarkerOptions m = new MarkerOptions();
					m.position(new LatLng(temp2.getDouble(3), temp2.getDouble(4))).title(temp2.getString(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.b_day)).snippet(temp2.getString(1));

					Markers.put(map.addMarker(m), new String[] { "-1", "born" });

				}
				if (!temp2.getString(5).equalsIgnoreCase("NULL")) {
					MarkerOptions m = new MarkerOptions();
					m.position(new LatLng(temp2.getDouble(5), temp2.getDouble(6))).icon(BitmapDescriptorFactory.fromResource(R.drawable.d_day)).title(temp2.getString(0)).snippet(temp2.getString(2));

					Markers.put(map.addMarker(m), new String[] { "-1", "dead" });
				}

			}

			temp2.close();

			break;
		case EVENTS_ONLY:
			rawQuery = "SELECT id, name, event_date," + " latitude, longitude FROM events WHERE id = ?";

			temp = database.rawQuery(rawQuery, new String[] { id });

			if (temp.moveToFirst()) {
				MarkerOptions m = new MarkerOptions();
				m.position(new LatLng(temp.getDouble(3), temp.getDouble(4))).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_event)).title(temp.getString(1));
				Markers.put(map.addMarker(m), new String[] { temp.getString(0), "main" });

			}

		}

		// temp stays null for an option that matches no case.
		if (temp != null)
			temp.close();

		close();

		return Markers;
	}

	/**
	 * True when the person is linked to at least one event or has a birth or death longitude; the
	 * same id fills both placeholders.
	 */
	public boolean haveMapPerson(String id) {
		open();

		String rawQuery;

		rawQuery = "SELECT id_event" + " FROM events_has_people WHERE id_people = ? "

		+ "UNION SELECT id FROM famous_people WHERE (longitude IS NOT 'NULL' OR death_longitude IS NOT 'NULL') and id = ?";

		Cursor temp = database.rawQuery(rawQuery, new String[] { id, id });

		boolean has = false;
		if (temp.moveToFirst()) {

			has = true;

		} else {
			has = false;
		}

		temp.close();
		close();

		return has;
	}

	/**
	 * Returns seven cells: id, name, stripped description, formatted birth, formatted death, photo
	 * path and branch. With no matching row every cell stays null; with several, each pass
	 * overwrites the same cells, so the last row would win.
	 */
	public String[] getPerson(String id) {
		open();

		String rawQuery;

		rawQuery = "SELECT id, name, description, birth_date," + " death_date, photo_path, branch FROM famous_people WHERE id = ?";

		Cursor temp = database.rawQuery(rawQuery, new String[] { id });

		String[] persons = new String[temp.getColumnCount()];
		if (temp.moveToFirst()) {
			for (int j = 0; j < temp.getCount(); j++) {

				String birthDate = temp.getString(3);
				String whole;

				// Unlike getEvents, a birth date of unexpected length is kept exactly as stored.
				switch (birthDate.length()) {

				case 4:
					// year
					whole = "\u2736 " + birthDate;
					break;
				case 7:

					// month + year
					whole = "\u2736 " + birthDate.substring(5, 7) + "." + birthDate.substring(0, 4);
					break;
				case 10:
					// whole day
					whole = "\u2736 " + birthDate.substring(8, 10) + "." + birthDate.substring(5, 7) + "." + birthDate.substring(0, 4);
					break;
				default:

					whole = birthDate;
					break;

				}

				String deathDate = temp.getString(4);

				String deathDate_string = "";
				switch (deathDate.length()) {

				case 4:
					// year
					deathDate_string = "\u271e " + deathDate;

					break;
				case 7:

					// month + year
					deathDate_string = "\u271e " + deathDate.substring(5, 7) + "." + deathDate.substring(0, 4);

					break;
				case 10:
					// whole day
					deathDate_string = "\u271e " + deathDate.substring(8, 10) + "." + deathDate.substring(5, 7) + "." + deathDate.substring(0, 4);

					break;

				}

				persons[0] = temp.getString(0);
				persons[1] = temp.getString(1);
				persons[2] = CGTextUtils.textWithoutTags(temp.getString(2));
				persons[3] = whole;
				persons[4] = deathDate_string;
				persons[5] = temp.getString(5);
				persons[6] = temp.getString(6);

				temp.moveToNext();
			}

		}

		temp.close();
		close();

		return persons;
	}

	/**
	 * Lists the people linked to an event, latest birth first, as rows of eight cells: id, name,
	 * stripped description, formatted birth, formatted death, photo, photo path and branch.
	 */
	public String[][] getPeopelForList(String id) {
		open();

		String rawQuery;

		rawQuery = "SELECT id, name, description, birth_date," + " death_date, photo, photo_path, branch FROM famous_people WHERE id IN " + "(SELECT id_people FROM"

		+ " events_has_people WHERE id_event = ?) ORDER BY birth_date DESC";

		Cursor temp = database.rawQuery(rawQuery, new String[] { id });

		String[][] persons = new String[temp.getCount()][temp.getColumnCount()];
		if (temp.moveToFirst()) {
			for (int j = 0; j < temp.getCount(); j++) {

				persons[j][0] = temp.getString(0);
				persons[j][1] = temp.getString(1);
				persons[j][2] = CGTextUtils.textWithoutTags(temp.getString(2));

				String birthDate = temp.getString(3);
				String whole;

				switch (birthDate.length()) {

				case 4:
					// year
					whole = "\u2736 " + birthDate;
					break;
				case 7:

					// month + year
					whole = "\u2736 " + birthDate.substring(5, 7) + "." + birthDate.substring(0, 4);
					break;
				case 10:
					// whole day
					whole = "\u2736 " + birthDate.substring(8, 10) + "." + birthDate.substring(5, 7) + "." + birthDate.substring(0, 4);
					break;
				default:

					whole = birthDate;
					break;

				}

				persons[j][3] = whole;

				String deathDate = temp.getString(4);

				String deathDate_string = "";
				switch (deathDate.length()) {

				case 4:
					// year
					deathDate_string = "\u271e " + deathDate;

					break;
				case 7:

					// month + year
					deathDate_string = "\u271e " + deathDate.substring(5, 7) + "." + deathDate.substring(0, 4);

					break;
				case 10:
					// whole day
					deathDate_string = "\u271e " + deathDate.substring(8, 10) + "." + deathDate.substring(5, 7) + "." + deathDate.substring(0, 4);

					break;

				}

				persons[j][4] = deathDate_string;
				persons[j][5] = temp.getString(5);
				persons[j][6] = temp.getString(6);
				persons[j][7] = temp.getString(7);

				temp.moveToNext();
			}

		}

		temp.close();
		close();

		return persons;
	}

	/**
	 * Lists the events linked to a person, nearest first. Each row holds id, name, raw date,
	 * latitude, longitude, photo, the raw distance and the distance formatted to one decimal
	 * place.
	 */
	public ArrayList<String[]> getEventsForList(String id) {
		open();
		if (current == null) {
			inCommunity();
		}

		String rawQuery;

		rawQuery = "SELECT id, name, event_date, latitude, longitude, photo FROM events WHERE id IN" + " (SELECT id_event" + " FROM events_has_people WHERE id_people = ?)";

		Cursor temp = database.rawQuery(rawQuery, new String[] { id });

		ArrayList<String[]> events_list = new ArrayList<String[]>();
		if (temp.moveToFirst()) {
			do {

				double distance = Operations.getDistance(temp.getString(3), temp.getString(4), current);

				events_list.add(new String[] { temp.getString(0), temp.getString(1), temp.getString(2), temp.getString(3), temp.getString(4), temp.getString(5), Double.toString(distance),
						String.format("%.1f", distance) });

			} while (temp.moveToNext());
		}

		// Sorter_Events compares the raw distance in cell 6, giving ascending distance from the
		// current location.
		Collections.sort(events_list, new Sorter_Events());

		temp.close();
		close();

		return events_list;
	}

	/**
	 * Returns eight cells: id, name, stripped description, place, formatted date, latitude,
	 * longitude and photo path; all stay null when the id has no row.
	 */
	public String[] getEvent(String id) {
		open();

		String rawQuery;

		rawQuery = "SELECT id, name, description, event_place," + " event_date, latitude, longitude, photo_path FROM events WHERE id = ?";

		Cursor temp = database.rawQuery(rawQuery, new String[] { id });

		String[] events = new String[8];
		if (temp.moveToFirst()) {
			do {

				String event = temp.getString(4);
				switch (event.length()) {

				case 4:
					// year

					break;
				case 7:

					// month + year
					event = event.substring(5, 7) + "." + event.substring(0, 4);
					break;
				default:
					// whole day
					event = event.substring(8, 10) + "." + event.substring(5, 7) + "." + event.substring(0, 4);
					break;

				}

				events[0] = temp.getString(0);
				events[1] = temp.getString(1);
				events[2] = CGTextUtils.textWithoutTags(temp.getString(2));
				events[3] = temp.getString(3);
				events[4] = event;
				events[5] = temp.getString(5);
				events[6] = temp.getString(6);
				events[7] = temp.getString(7);

			} while (temp.moveToNext());

		}

		temp.close();
		close();

		return events;
	}

	// zastosowano sortowanie obiektow
	public ArrayList<Item> getAllObjectForCategoryFiltr(String id_kategorii, String id_podkategorii) {

		// id_podkategorii is a comma-separated list of subcategory ids. The result is a flat list
		// for a sectioned view: a SectionItem header, then that section's Obiekt rows sorted by
		// distance, with sections ordered trails, lakes, named subcategories, 'Inne'. Distances
		// use the current location as already set; this method does not call inCommunity.
		open();

		ArrayList<Item> items = new ArrayList<Item>();
		ArrayList<Obiekt> temp_list = new ArrayList<Obiekt>();

		// The category id and each trimmed subcategory id become bind arguments: "12, 15" gives
		// {category, "12", "15"} and placeholders(2) writes "?,?", so the IN list has one marker
		// per id.
		String[] podkategorie = splitList(id_podkategorii);
		String[] args = new String[podkategorie.length + 1];
		args[0] = id_kategorii;
		System.arraycopy(podkategorie, 0, args, 1, podkategorie.length);

		Cursor iki = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object" + " WHERE sub_name NOT LIKE 'Inne' AND main_o_id =? AND id_sub IN("
				+ placeholders(podkategorie.length) + ") ORDER BY sub_name;", args);
		Cursor ikiInne = database.rawQuery("SELECT name,latitude,longitude,id,id_sub,sub_name FROM Object" + " WHERE sub_name LIKE 'Inne' AND main_o_id =? AND id_sub IN("
				+ placeholders(podkategorie.length) + ") ORDER BY sub_name;", args);

		boolean jezioraView = false;
		boolean szlakiView = false;

		// The trail and lake sections appear only if their synthetic entries exist among the
		// ManagerPunktow entries with status set.
		Podkategoria[] subcategories = ManagerPunktow.getIdiki();
		for (Podkategoria p : subcategories) {
			if (p.id.equalsIgnoreCase(Integer.toString(LAKE_ID)) && p.status) {
				jezioraView = true;
			} else if (p.id.equalsIgnoreCase(Integer.toString(TRAIL_ID)) && p.status) {
				szlakiView = true;
			}
		}
		if (id_kategorii.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_nad_woda)) && szlakiView) {
			// All trails are listed here, with no filter on type.
			Cursor szlaki = database.rawQuery("SELECT name, coordinates, id, coordinates_longitude, coordinates_latitude FROM Trail;", null);

			if (szlaki.moveToFirst()) {

				items.add(new SectionItem("Szlaki", R.drawable.trail));

				temp_list = new ArrayList<Obiekt>();

				do {

					// Trail coordinates are passed as latitude from column 4 and longitude from
					// column 3.
					double dis = Operations.getDistance(szlaki.getString(4), szlaki.getString(3), current);

					// The last argument is the detail type getObject expects: 3 for trails, 2 for
					// lakes and 1 for objects.
					temp_list.add(new Obiekt(szlaki.getString(0), dis, szlaki.getInt(2), DatabaseControlReadOnly.TRAIL_ID, 3));

				} while (szlaki.moveToNext());

				Collections.sort(temp_list, new Sorter());
				for (Obiekt obi : temp_list) {

					items.add(obi);
				}

			}
			szlaki.close();

		}
		if (id_kategorii.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_nad_woda)) && jezioraView) {
			Cursor jeziora = database.rawQuery("SELECT lake_name, lake_latitude, lake_longitude, lake_id FROM Geo_lake", null);

			if (jeziora.moveToFirst()) {

				items.add(new SectionItem("Jeziora", R.drawable.boat));

				temp_list = new ArrayList<Obiekt>();

				do {

					double dis = Operations.getDistance(jeziora.getString(1), jeziora.getString(2), current);

					temp_list.add(new Obiekt(jeziora.getString(0), dis, jeziora.getInt(3), DatabaseControlReadOnly.LAKE_ID, 2));

				} while (jeziora.moveToNext());

				Collections.sort(temp_list, new Sorter());
				for (Obiekt obi : temp_list) {

					items.add(obi);
				}

			}
			jeziora.close();

		}
		// Rows arrive ordered by sub_name, so each subcategory's rows are adjacent; when id_sub
		// changes, the collected group is sorted and flushed before the next header is added.
		if (iki.moveToFirst()) {

			temp_list = new ArrayList<Obiekt>();
			Podkategoria[] tab = ManagerPunktow.getIdiki();

			for (Podkategoria g : tab) {

				// A header is added only when ManagerPunktow has an entry for this id_sub, and its
				// icon is that entry's shadow.
				if (g.id.equalsIgnoreCase(iki.getString(4))) {
					items.add(new SectionItem(iki.getString(5), g.shadow));
				}
			}

			int currentIteratorSection = iki.getInt(4);

			do {

				double dis = Operations.getDistance(iki.getString(1), iki.getString(2), current);

				if (currentIteratorSection != iki.getInt(4)) {

					Collections.sort(temp_list, new Sorter());
					for (Obiekt obi : temp_list) {

						items.add(obi);
					}

					currentIteratorSection = iki.getInt(4);

					for (Podkategoria g : tab) {

						if (g.id.equalsIgnoreCase(iki.getString(4))) {
							items.add(new SectionItem(iki.getString(5), g.shadow));
						}
					}
					temp_list = new ArrayList<Obiekt>();
				}

				temp_list.add(new Obiekt(iki.getString(0), dis, iki.getInt(3), iki.getInt(4), 1));

			} while (iki.moveToNext());

			// Flushes the final group, which the change check inside the loop never reaches.
			Collections.sort(temp_list, new Sorter());
			for (Obiekt obi : temp_list) {

				items.add(obi);
			}
		}
		// All 'Inne' rows form one section under the header of the first row, even when they span
		// several id_sub values.
		if (ikiInne.moveToFirst()) {
			Podkategoria[] tab = ManagerPunktow.getIdiki();

			for (Podkategoria g : tab) {

				if (g.id.equalsIgnoreCase(ikiInne.getString(4))) {
					items.add(new SectionItem(ikiInne.getString(5), g.shadow));
				}
			}

			temp_list = new ArrayList<Obiekt>();
			do {

				double dis = Operations.getDistance(ikiInne.getString(1), ikiInne.getString(2), current);

				temp_list.add(new Obiekt(ikiInne.getString(0), dis, ikiInne.getInt(3), ikiInne.getInt(4), 1));

			} while (ikiInne.moveToNext());

			Collections.sort(temp_list, new Sorter());
			for (Obiekt obi : temp_list) {

				items.add(obi);
			}

		}

		ikiInne.close();
		iki.close();
		close();
		return items;

	}

	// colors
	public List<HashMap<MarkerOptions, String>> getAllObjectForMapv2Color2(String id_kategorii, boolean all) {

		// Builds one HashMap of MarkerOptions per map layer: lakes for the water category only,
		// one per named subcategory, then one for 'Inne'. The options are not placed on any map
		// here, so the caller adds them.
		open();

		int iterator = 0;
		List<HashMap<MarkerOptions, String>> listOfCategories = new ArrayList<HashMap<MarkerOptions, String>>();
		HashMap<MarkerOptions, String> category = new HashMap<MarkerOptions, String>();
		MarkerOptions m = new MarkerOptions();

		Cursor Inne = database.rawQuery("SELECT id, name, longitude, latitude,id_sub,Type FROM Object" + " WHERE main_o_id =? AND sub_name LIKE 'Inne'", new String[] { id_kategorii });

		if (id_kategorii.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_nad_woda))) {
			Cursor sel = database.rawQuery("SELECT lake_id, lake_name AS name, lake_longitude, lake_latitude FROM Geo_lake", null);

			if (sel.moveToFirst()) {

				category = new HashMap<MarkerOptions, String>();

				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.boat);

				for (int i = 0; i < sel.getCount(); i++) {
					MarkerOptions mark = new MarkerOptions();

					// Coordinates are stored as text; column 3 is latitude and column 2 longitude.
					mark.position(new LatLng(Operations.getDoubleFromString(sel.getString(3)), Operations.getDoubleFromString(sel.getString(2))))
							.title("Jezioro " + sel.getString(1)).icon(icon);
					category.put(mark, Integer.toString(sel.getInt(0)) + "_" + DatabaseControlReadOnly.PEOPLE_ONLY);

					sel.moveToNext();
				}

				listOfCategories.add(category);

			}
			sel.close();
			// The counter skips one color slot for the water category even when Geo_lake is empty,
			// and all skips one more. For the water category with all set, the first named
			// subcategory gets markers[2], the same slot getSubcategories gives it when trail and
			// lake entries lead.
			iterator++;
		}
		if (all) {
			iterator++;
		}

		Cursor sel = database.rawQuery("SELECT id, name, longitude, latitude,id_sub,Type FROM Object" + " WHERE main_o_id =? AND sub_name NOT LIKE 'Inne' ORDER BY sub_name;", new String[] { id_kategorii });

		// A change in id_sub closes the current layer, starts a new map and moves to the next
		// color slot.
		if (sel.moveToFirst()) {
			int sectionId = sel.getInt(4);

			category = new HashMap<MarkerOptions, String>();

			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markers[iterator % 11]);

			MarkerOptions mark = new MarkerOptions();

			for (int i = 0; i < sel.getCount(); i++) {
				if (sectionId != sel.getInt(4)) {

					listOfCategories.add(category);
					category = new HashMap<MarkerOptions, String>();
					sectionId = sel.getInt(4);
					iterator++;
					icon = BitmapDescriptorFactory.fromResource(markers[iterator % 11]);

				}
				mark = new MarkerOptions();

				mark.position(new LatLng(Operations.getDoubleFromString(sel.getString(3)), Operations.getDoubleFromString(sel.getString(2)))).title(sel.getString(1)).icon(icon);

				// Values read "<id>_<type>", with 1 for objects and 2 for lakes, the same codes
				// getObject takes as type. EVENTS_ONLY and PEOPLE_ONLY are reused only for their
				// numeric values.
				category.put(mark, Integer.toString(sel.getInt(0)) + "_" + DatabaseControlReadOnly.EVENTS_ONLY); // Type

				sel.moveToNext();

			}

			listOfCategories.add(category);

			iterator++;

		}

		// The 'Inne' layer takes the color slot after the last named subcategory.
		if (Inne.moveToFirst()) {

			category = new HashMap<MarkerOptions, String>();

			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markers[iterator % 11]);

			for (int i = 0; i < Inne.getCount(); i++) {
				MarkerOptions mark = new MarkerOptions();

				mark.position(new LatLng(Operations.getDoubleFromString(Inne.getString(3)), Operations.getDoubleFromString(Inne.getString(2)))).title(Inne.getString(1)).icon(icon);
				category.put(mark, Integer.toString(Inne.getInt(0)) + "_" + DatabaseControlReadOnly.EVENTS_ONLY);

				Inne.moveToNext();
			}

			listOfCategories.add(category);
			iterator++;

		}

		sel.close();
		Inne.close();
		close();

		return listOfCategories;

	}

	/**
	 * Finds events, birthplaces and death places inside a box around the attraction and adds them
	 * to the map; values read "event;<id>" or "person;<id>". PointF holds longitude as x and
	 * latitude as y.
	 */
	public HashMap<Marker, String> getAllHistoryNearAtraction(GoogleMap map, LatLng atraction) {
		open();

		HashMap<Marker, String> allMarkers = new HashMap<Marker, String>();

		PointF punktCentralny = new PointF((float) atraction.longitude, (float) atraction.latitude);

		// 5 kilometrów;
		final int promienPoszukiwan = 5000;
		// The radius is padded by ten percent, so each side of the box lies 5500 m from the
		// center.
		double offsetInMetres = 1.1 * promienPoszukiwan;

		PointF eastPoint = Operations.calculateDerivedPosition(punktCentralny, offsetInMetres, 0);
		PointF northPoint = Operations.calculateDerivedPosition(punktCentralny, offsetInMetres, 90);
		PointF westPoint = Operations.calculateDerivedPosition(punktCentralny, offsetInMetres, 180);
		PointF southPoint = Operations.calculateDerivedPosition(punktCentralny, offsetInMetres, 270);

		// Longitude bounds come from the x of the east and west points, latitude bounds from the y
		// of the north and south points. String.valueOf on a float always writes a dot, so the SQL
		// parses under any device locale.
		String rawQuery = "SELECT id, name, longitude, latitude FROM events" + " WHERE longitude > " + String.valueOf(westPoint.x) + " AND longitude < " + String.valueOf(eastPoint.x) + " AND latitude < "
				+ String.valueOf(northPoint.y) + " AND latitude > " + String.valueOf(southPoint.y);

		Cursor temp = database.rawQuery(rawQuery, null);

		if (temp.moveToFirst()) {

			do {

				MarkerOptions m = new MarkerOptions();
				m.title(temp.getString(1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_event)).position(new LatLng(temp.getDouble(3), temp.getDouble(2)));

				allMarkers.put(map.addMarker(m), "event;" + temp.getString(0));

			} while (temp.moveToNext());

		}

		temp.close();

		// Only people with a known birth longitude qualify, since missing places are stored as the
		// text NULL.
		rawQuery = "SELECT id, name, longitude, latitude FROM famous_people WHERE longitude IS NOT 'NULL' AND" + " longitude > " + String.valueOf(westPoint.x) + " AND longitude < "
				+ String.valueOf(eastPoint.x) + " AND latitude < " + String.valueOf(northPoint.y) + " AND latitude > " + String.valueOf(southPoint.y);

		temp = database.rawQuery(rawQuery, null);

		if (temp.moveToFirst()) {

			do {

				MarkerOptions m = new MarkerOptions();

				m.title(temp.getString(1)).position(new LatLng(temp.getDouble(3), temp.getDouble(2)));
				m.icon(BitmapDescriptorFactory.fromResource(R.drawable.b_day));
				allMarkers.put(map.addMarker(m), "person;" + temp.getString(0));

			} while (temp.moveToNext());

		}
		temp.close();

		// Death places use their own columns and icon but share the "person;" tag, so one person
		// can own two markers with the same value.
		rawQuery = "SELECT id, name, death_longitude, death_latitude FROM famous_people WHERE death_longitude IS NOT 'NULL' AND" + " death_longitude > " + String.valueOf(westPoint.x)
				+ " AND death_longitude < " + String.valueOf(eastPoint.x) + " AND death_latitude < " + String.valueOf(northPoint.y) + " AND death_latitude > " + String.valueOf(southPoint.y);

		temp = database.rawQuery(rawQuery, null);
		if (temp.moveToFirst()) {

			do {

				MarkerOptions m = new MarkerOptions();
				m.title(temp.getString(1)).position(new LatLng(temp.getDouble(3), temp.getDouble(2)));
				m.icon(BitmapDescriptorFactory.fromResource(R.drawable.d_day));

				allMarkers.put(map.addMarker(m), "person;" + temp.getString(0));

			} while (temp.moveToNext());

		}

		temp.close();
		close();
		return allMarkers;

	}

	/**
	 * height and width are half-extents in degrees, taken from and added to the latitude and
	 * longitude of loc; at most 25 objects are marked, each value being the object id.
	 */
	public HashMap<Marker, String> getAllPointsNearLake(GoogleMap map, Float height, Float width, LatLng loc) {
		open();

		HashMap<Marker, String> allMarkers = new HashMap<Marker, String>();

		// Locale.US keeps the decimal separator a dot, which the SQL these strings are spliced
		// into needs.
		String latv_1 = String.format(Locale.US, "%f", loc.latitude - height);
		String latv_2 = String.format(Locale.US, "%f", loc.latitude + height);
		String longv_1 = String.format(Locale.US, "%f", loc.longitude - width);
		String longv_2 = String.format(Locale.US, "%f", loc.longitude + width);

		Cursor temp = database.rawQuery("SELECT name,latitude,longitude," + "id,main_o_id" + " FROM Object WHERE latitude" + ">" + latv_1 + " AND " + "latitude" + "<" + latv_2 + " AND"
				+ " longitude" + ">" + longv_1 + " AND longitude" + "<" + longv_2 + " LIMIT 25", null);

		// marker icon per main category (main_o_id - 1)
		int[] bubble = { R.drawable.marker_2, R.drawable.marker_1, R.drawable.marker_4, R.drawable.marker_7, R.drawable.marker_5, R.drawable.marker_11 };

		if (temp.moveToFirst()) {

			do {

				MarkerOptions m = new MarkerOptions();
				m.title(temp.getString(0));
				m.position(new LatLng(temp.getDouble(1), temp.getDouble(2)));

				// main_o_id 1 to 6 selects one of the six icons in the table.
				m.icon(BitmapDescriptorFactory.fromResource(bubble[temp.getInt(4) - 1]));
				allMarkers.put(map.addMarker(m), temp.getString(3));

			} while (temp.moveToNext());

		}

		temp.close();

		close();
		return allMarkers;

	}

	/**
	 * Each trail's coordinates text becomes a blue polyline 3 pixels wide, filled by
	 * Operations.addPointsToPolyline. Type "4" keeps trails of type 3 and "5" the rest, the codes
	 * getObject assigns.
	 */
	public List<PolylineOptions> getPolylines(String search, String type) {
		open();

		List<PolylineOptions> szlaki = new ArrayList<PolylineOptions>();

		String selection = "";
		String[] selectionArgs = null;
		if (type != null && type.equalsIgnoreCase("4"))
			selection = "WHERE type=3";
		else if (type != null && type.equalsIgnoreCase("5"))
			selection = "WHERE type!=3";

		// A search string replaces any type filter and matches name or description as a substring;
		// % and _ inside it act as LIKE wildcards.
		if (search != null) {
			selection = "WHERE name LIKE ? OR description LIKE ?";
			selectionArgs = new String[] { "%" + search + "%", "%" + search + "%" };
		}

		Cursor temp = database.rawQuery("SELECT coordinates FROM Trail " + selection, selectionArgs);
		if (temp.moveToFirst()) {

			do {

				PolylineOptions poptions = new PolylineOptions();
				poptions.width(3);
				poptions.color(Color.BLUE);

				Operations.addPointsToPolyline(temp.getString(0), poptions);

				szlaki.add(poptions);

			} while (temp.moveToNext());

		}
		temp.close();
		close();

		return szlaki;

	}

	public String[][] getTrailPoints(String trail_id) {
		open();

		String[][] trail_points;

		// order is quoted because it is an SQL keyword; points come back in route order as id,
		// latitude, longitude, name and description.
		Cursor temp = database.rawQuery("SELECT id, latitude, longitude, name, description FROM Trail_point" + " WHERE Trail_id=? ORDER BY `order` ASC                         ", new String[] { trail_id });

		trail_points = getAllItemsFromCursor(temp);

		temp.close();
		close();

		return trail_points;

	}

	/**
	 * Picks the location for distance figures and stores it in current. Without a GPS fix it uses
	 * the community center and returns false; with a fix under 100 km from the center it keeps the
	 * fix and returns true; farther away it falls back to the center. A fix 42 km away gives true.
	 */
	public boolean inCommunity() {
		boolean incommunity = false;
		Location la = GPSTrackerTheBestLocation.location;
		if (la == null) {

			la = new Location("");
			la.setLongitude(Operations.getLongCenterCommunity(context));
			la.setLatitude(Operations.getLatCenterCommunity(context));

		} else {
			Location loc = new Location("centrum");
			loc.setLongitude(Operations.getLongCenterCommunity(context));
			loc.setLatitude(Operations.getLatCenterCommunity(context));

			// distanceTo returns metres, so dividing by 1000 compares kilometres.
			float dystans = la.distanceTo(loc) / 1000;
			if (dystans < 100) {
				incommunity = true;
			} else {
				la = new Location("");
				la.setLongitude(Operations.getLongCenterCommunity(context));
				la.setLatitude(Operations.getLatCenterCommunity(context));

			}
		}
		current = la;

		return incommunity;
	}

	/**
	 * Reads u_date from the first Version row as an integer string, or "0" when the table is
	 * empty.
	 */
	public String getVersion() {

		open();
		String wersja = "";

		Cursor f = database.rawQuery("SELECT u_date FROM Version;", null);
		if (f.moveToFirst()) {

			wersja = Integer.toString(f.getInt(0));

		} else {

			wersja = "0";

		}

		f.close();
		close();
		return wersja;

	}

	/**
	 * Builds the center from Operations without touching the database or current.
	 */
	public Location getCenterCommunity() {

		Location center = new Location("center");
		center.setLatitude(Operations.getLatCenterCommunity(context));
		center.setLongitude(Operations.getLongCenterCommunity(context));
		return center;
	}

	/**
	 * True when the category has objects, or is the water category with lakes or type 3 trails, or
	 * is the land category with trails of another type. All four queries run before the test, and
	 * all four cursors are closed whichever part decided.
	 */
	public boolean isCategory(String id_category) {
		open();
		Cursor temp;
		Cursor temp2;
		Cursor temp3;
		Cursor temp4;

		temp = database.rawQuery("SELECT id FROM Object WHERE main_o_id=?", new String[] { id_category });
		temp2 = database.rawQuery("SELECT lake_id FROM Geo_lake", null);
		temp3 = database.rawQuery("SELECT id FROM Trail WHERE type=3", null);
		temp4 = database.rawQuery("SELECT id FROM Trail WHERE type!=3", null);

		boolean result = temp.moveToFirst() || (id_category.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_nad_woda)) && temp2.moveToFirst())
				|| (id_category.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_nad_woda)) && temp3.moveToFirst())
				|| (id_category.equalsIgnoreCase(context.getResources().getString(R.string.Categories_wypoczynek_na_ladzie)) && temp4.moveToFirst());

		temp4.close();
		temp3.close();
		temp2.close();
		temp.close();
		close();

		return result;
	}

	/**
	 * Splits on commas and trims each part, so "12, 15" gives {"12", "15"}.
	 */
	private static String[] splitList(String list) {
		String[] parts = list.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * Writes count question marks joined by commas: 3 gives "?,?,?" and 0 an empty string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Copies every cell as a string into a rows by columns array. The outer loop ends because the
	 * inner loop steps past the last row; an empty cursor reports isAfterLast at once, giving a
	 * zero-row array.
	 */
	private String[][] getAllItemsFromCursor(Cursor c) {
		String[][] allItems = new String[c.getCount()][c.getColumnCount()];

		while (!c.isAfterLast()) {
			if (c.moveToFirst()) {

				for (int i = 0; i < c.getCount(); i++) {

					for (int j = 0; j < c.getColumnCount(); j++) {
						allItems[i][j] = c.getString(j);
					}
					c.moveToNext();
				}

			}

		}

		return allItems;
	}

	/**
	 * Orders rows by ascending distance parsed from cell 6; a non-numeric cell throws
	 * NumberFormatException.
	 */
	public class Sorter_Events implements Comparator<String[]> {

		@Override
		public int compare(String[] lhs, String[] rhs) {

			double i = Double.valueOf(lhs[6]) - Double.valueOf(rhs[6]);

			if (i > 0) {
				return 1;
			} else if (i < 0) {
				return -1;
			} else {
				return 0;
			}
		}

	}

	/**
	 * Orders Obiekt entries by ascending getLenght(), returning only the sign of the difference so
	 * large gaps never overflow an int.
	 */
	public class Sorter implements Comparator<Obiekt> {

		@Override
		public int compare(Obiekt lhs, Obiekt rhs) {

			double i = lhs.getLenght() - rhs.getLenght();

			if (i > 0) {
				return 1;
			} else if (i < 0) {
				return -1;
			} else {
				return 0;
			}
		}

	}

}
