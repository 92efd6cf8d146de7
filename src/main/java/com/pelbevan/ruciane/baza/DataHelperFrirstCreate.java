/*
 * Provides the app's prebuilt SQLite database. copyDataBase unpacks it from a zipped asset into
 * the databases directory when it cannot yet be opened. open then attaches a read-write handle
 * that makeCursor and executeQuery use. Both the asset "db_<hash>.zip" and the file "db_<hash>.db"
 * take their names from the gmina_hash string resource. copyDataBase and open must run before any
 * query, since the query methods use the db field directly.
 */
package com.pelbevan.ruciane.baza;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class DataHelperFrirstCreate extends SQLiteOpenHelper {

	private final Context context;
	private SQLiteDatabase db;
	ZipEntry ze;

	public DataHelperFrirstCreate(Context context) {

		
		// The helper is given the same path as the copied file, with version 1.
		super(context, new File("data/data/" + context.getPackageName() + "/databases/db_" + context.getResources().getString(R.string.gmina_hash) + ".db").getAbsolutePath(), null, 1);
		
		this.context = context;
	}

	/**
	 * Existence is checked by trying a read-only open; any exception counts as missing, and a
	 * successful handle is closed right away.
	 */
	public boolean dataBaseExists() {
		SQLiteDatabase checkDB = null;
		File file = new File("data/data/" + context.getPackageName() + "/databases/");
		if (!file.exists()) {
			file.mkdir();
		}
		boolean checker = true;

		try {
			String myPath = "data/data/" + context.getPackageName() + "/databases/db_"
					+ context.getResources().getString(R.string.gmina_hash) + ".db";

			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			checker = false;
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checker;
	}

	// unpacks the bundled database from assets if it is not there yet
	public void copyDataBase() throws IOException {
		if (!dataBaseExists()) {

			File file = new File("data/data/" + context.getPackageName() + "/databases/");
			if (!file.exists()) {
				file.mkdir();
			}

			ZipInputStream zis = new ZipInputStream(context.getAssets().open("db_" + context.getResources().getString(R.string.gmina_hash) + ".zip"));
			// Only the first archive entry is read: ZipInputStream.read returns -1 at the end of
			// that entry, so any later entries are ignored.
			ze = zis.getNextEntry();

			FileOutputStream fout = new FileOutputStream("data/data/" + context.getPackageName() + "/databases/"
					+ "db_" + context.getResources().getString(R.string.gmina_hash) + ".db");
			BufferedOutputStream bufout = new BufferedOutputStream(fout, 2048);
			// Copies in 2048-byte chunks and writes only the "read" count, so a short last chunk
			// is not padded.
			byte[] buffer = new byte[2048];
			int read = 0;
			while ((read = zis.read(buffer, 0, buffer.length)) != -1) {
				bufout.write(buffer, 0, read);
			}
			bufout.flush();
			bufout.close();
			zis.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean open() {
		try {
			String myPath = "data/data/" + context.getPackageName() + "/databases/db_"
					+ context.getResources().getString(R.string.gmina_hash) + ".db";
			db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception sqle) {
			return false;
		}
	}

	@Override
	public synchronized void close() {

		// Closes the handle from open first, then lets the base helper close its own.
		if (db != null) {
			db.close();
		}
		super.close();
	}

	public Cursor makeCursor(String tabela, String[] kolumny, String warunek, String sortby) {
		Cursor cursor = db.query(tabela, kolumny, warunek, null, null, null, sortby);
		// The cursor is already on its first row when returned; warunek must be a complete WHERE
		// clause, since no selection arguments are passed.
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor executeQuery(String query) {

		// Unlike makeCursor, this cursor starts before the first row, so callers must move it
		// themselves.
		return db.rawQuery(query, null);
	}
}
