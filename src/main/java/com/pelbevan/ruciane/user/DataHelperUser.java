package com.pelbevan.ruciane.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//=========================================================================================================================================
//=========================================================================================================================================
// Tworzenie nowej bazy danych po instalacji aplikacji
//=========================================================================================================================================
//=========================================================================================================================================
public class DataHelperUser extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "db_user2.sqlite";
	private static String DATABASE_ZIP = "db_user2.zip";
	private SQLiteDatabase db;
	private final Context context;
	ZipEntry entry = null;
	
	// Konstruktor
	public DataHelperUser(Context context) {
		// Version 1 with empty onCreate and onUpgrade: the schema comes only from the zipped asset
		// copied by copyDataBase.
		super(context, new File("data/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME).getAbsolutePath(), null, 1);
		this.context = context;
	}

	//Sprawdzanie istnienia bazy danych
	public boolean dataBaseExists() {
		
		File folder = new File("data/data/" + context.getPackageName() + "/databases/");
		
		if(!folder.exists())
			folder.mkdir();

		SQLiteDatabase checkDB = null;
		boolean exist = true;

		try {
			String myPath = "data/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME;
			// Existence means the file opens read-only. Any failure, including a damaged file,
			// counts as missing and leads to a fresh copy.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} 
		catch (Exception e) {exist = false;}
		
		if (checkDB != null)
			checkDB.close();
		
		return exist;
	}

	// Kopiowanie bazy danych
	public void copyDataBase() throws IOException {
		
		if (dataBaseExists() == false) {
			
			File folder = new File("data/data/" + context.getPackageName() + "/databases/");
			
			if(!folder.exists())
				folder.mkdir();

			ZipInputStream zis = new ZipInputStream(context.getAssets().open(DATABASE_ZIP));
			// Only the first entry of the archive is read, so the database must be that entry.
			entry = zis.getNextEntry();

			FileOutputStream fos = new FileOutputStream("data/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME);

			BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);

			byte data[] = new byte[2048];

			int count;

			// read returns -1 at the end of the current entry. Data is copied in 2048-byte chunks.
			while ((count = zis.read(data, 0, 2048)) != -1) {
					
			    dest.write(data, 0, count);
			
			}
	
			dest.flush();
			dest.close();
			zis.close();
		}
			
	}

	// Otwarcie połączenia z bazą
	public boolean open() {
		
		boolean open = false;
		
		try {
			String myPath = "data/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME;
			// Failures are swallowed; the caller only sees false.
			db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			open = true;
		} 
		catch (Exception e) {}
		return open;

	}

	// Zamykanie bazy
	@Override
	public synchronized void close() {

		// Closes the handle from open() as well as any the helper itself opened.
		if (db != null)
			db.close();
		
		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
