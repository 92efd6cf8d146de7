package com.pelbevan.ruciane.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pelbevan.events.Event;
import com.pelbevan.ruciane.norbert.Obiekt;
import com.pelbevan.ruciane.norbert.OpisObiektu;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * open() uses getWritableDatabase, and the methods below insert, delete and update. Each public
 * method opens and closes the database itself, except makeCursor.
 */
public class DatabaseControlUserReadOnly {
 
	private DataHelperUser dbHelper;
	private Context context;
	protected SQLiteDatabase database;
	
	public DatabaseControlUserReadOnly(Context context) {
		this.context = context;
	}
	 
	public DatabaseControlUserReadOnly open() throws SQLiteException {   
		// Every open() creates a new helper, and close() closes only the most recent one, so calls
		// must not be nested.
		dbHelper = new DataHelperUser(context);
		database = dbHelper.getWritableDatabase(); 
		return this;
	}
	
	public void close() {
		dbHelper.close();
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------------------

	public class Sorter implements Comparator<Obiekt>{

		@Override
		public int compare(Obiekt one, Obiekt other) {
			// Returns the sign instead of casting the difference, so a gap of 0.4 gives 1 rather
			// than being truncated to 0.
			double differnce = one.getLenght() - other.getLenght();
			if(differnce>0){
				return 1;
			}
			else if(differnce<0){
				return -1;
			}
			else{
				return 0;
			}
		}		
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public String[] getAllObjectForCategory3(){
		this.open();
		
		// One comma-separated id list per type 1, 2 and 3. Ids 5 and 7 give "5,7", and a type with
		// no rows gives "-1".
		String[] idS = {"","",""};
		
		Cursor c1 = database.rawQuery("SELECT id FROM Items WHERE type=1;",null);
		Cursor c2 = database.rawQuery("SELECT id FROM Items WHERE type=2",null);
		Cursor c3 = database.rawQuery("SELECT id FROM Items WHERE type=3",null);
		if(c1.moveToFirst()){
			do {
				idS[0] = idS[0] + c1.getString(0) +",";
			}while(c1.moveToNext());
		// Drops the trailing comma: "5,7," becomes "5,7".
		idS[0] = idS[0].substring(0, idS[0].length()-1);
		}
		else
		{
			idS[0] = "-1";
		}
		if(c2.moveToFirst()){
			do {
				idS[1] = idS[1] + c2.getString(0) + ",";
			}while(c2.moveToNext());
		idS[1] = idS[1].substring(0, idS[1].length()-1);
		}
		else
		{
			idS[1] = "-1";
		}
		if(c3.moveToFirst()){
			do {
				idS[2] = idS[2] + c3.getString(0) +  ",";
			}while(c3.moveToNext());
		idS[2] = idS[2].substring(0, idS[2].length()-1);
		}
		else
		{
			idS[2] = "-1";
		}
		
		c3.close();
		c2.close();
		c1.close();
		
		this.close();
		
		return idS;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------

	public void deleteAllPoints(){
		this.open();

		database.execSQL("DELETE FROM items;");
		
		this.close();
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------

	public Boolean isAnyObject(){
		
		Boolean isAnyObject = false;
		
		this.open();

		  Cursor c1 = database.rawQuery("SELECT id FROM Items",null);
		 if(c1.moveToFirst()){
			 isAnyObject = true;
		 }
		c1.close();
		
		this.close();
		
		return isAnyObject;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------

	public int getObjectsCount(){
		this.open();
		int k = 0;
		Cursor c1 = database.rawQuery("SELECT COUNT(id) FROM Items",null);
		 
		 if(c1.moveToFirst()){
			 k = k + c1.getInt(0);
		 }
		c1.close();
		this.close();
		
		return k;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------

	public boolean addMyPoint(OpisObiektu obiekt){
		
		Boolean b = true;
		String sql =  "INSERT INTO Items (id,type) VALUES ("+Integer.toString(obiekt.getId())+","+Integer.toString(obiekt.getViewType())+")";
		
		// findMyPoint opens and closes on its own, so it runs before this method's open(). An
		// existing id/type pair returns false and inserts nothing.
		if(findMyPoint(obiekt)){
			b = false;
		}
		
		else{
			open();
			database.execSQL(sql);
			close();
		}
		
		return b;
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
        
     public String[] getAllObjectForMapv2Color2(){
    	 this.open();
    		    		
    		String[] ids = {"",""};
    		
    		Cursor c1 = database.rawQuery("SELECT id FROM Items WHERE type=1;",null);
    		Cursor c2 = database.rawQuery("SELECT id FROM Items WHERE type=2;",null);

    		if(c1.moveToFirst()){
    			do {
    				ids[0] = ids[0] + c1.getString(0) +",";
    			}while(c1.moveToNext());
    		ids[0] = ids[0].substring(0, ids[0].length()-1);
    		}
    		else
    		{
    			ids[0] = "-1";
    		}
    		if(c2.moveToFirst()){
    			do {
    				ids[1] = ids[1] + c2.getString(0) + ",";
    			}while(c2.moveToNext());
    		ids[1] = ids[1].substring(0, ids[1].length()-1);
    		}
    		else
    		{
    			ids[1] = "-1";
    		}

    		c2.close();
    		c1.close();
    		this.close();
    		return ids;
    }
   
//    ----------------------------------------------------------------------------
    
    public String getPolylines(){
    	this.open();
    	String ids = "";    	
		Cursor c1 = database.rawQuery("SELECT id FROM Items WHERE type=3",null);

		if(c1.moveToFirst()){
			do {
				ids = ids + c1.getString(0) +",";
			}while(c1.moveToNext());
		   // Unlike the methods above, no rows leaves an empty string rather than "-1".
		   ids = ids.substring(0, ids.length()-1);
		}
		c1.close();	
		this.close();		
    	return ids;    	
    }
    
    public boolean findMyPoint(OpisObiektu obiekt){
    	Boolean b = false;
    	open();
        		
    	String sql =  "SELECT _id FROM Items WHERE id="+Integer.toString(obiekt.getId())+" AND type="+Integer.toString(obiekt.getViewType());
		Cursor c1 = database.rawQuery(sql,null);
		
		if(c1.moveToFirst()){
			b = true;
		}
		
		c1.close();	
		
		close();
    	
    	return b;
    }
    
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------

    public void deleteMyPoint(OpisObiektu obiekt){    	
    	int type = obiekt.getViewType();
    	int id = obiekt.getId();
    	deletePoint(type,id);
    }
    
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    public void deleteMyPoint(Obiekt obiekt){    	
    	int type = obiekt.getViewType();
    	int id = obiekt.getId();
    	deletePoint(type,id);
    }
    
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    private void deletePoint(int type,int id){
    	open();
    	String sql = "DELETE FROM Items WHERE id="+id+" AND type="+type;
    	database.execSQL(sql);
    	close();
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    public Cursor makeCursor(String tableName, String[] columns, String selection, String orderBy){
    	// Leaves the database open and the cursor on its first row; the caller must close both.
    	this.open();
		Cursor c = database.query(tableName,columns,selection,null,null,null,orderBy);
		c.moveToFirst();
		return c;
	}
    
	//-------------------------------------------------------------------------------------------------------------------------------

		public ArrayList<Event> getAllEvents() {
			ArrayList<Event> arrayList = new ArrayList<Event>();
			
			open();
			
			// date is in Unix seconds. Events dated after now minus 86400 s (one day) are kept,
			// e.g. at 1,700,000,000 the cutoff is 1,699,913,600.
			String sql = "SELECT id, title, description, date, hour_from, hour_to, place FROM Calendar WHERE removed=0 AND date>" + Long.toString(System.currentTimeMillis()/1000 - 86400) + " ORDER BY date ASC;";
			Cursor c1 = database.rawQuery(sql,null);

			if(c1.moveToFirst()){
				do {					
					
					// Column 3 (date) is read as int and passed second; columns 4 to 6 follow as
					// strings.
					Event event = new Event(c1.getInt(0), c1.getInt(3), c1.getString(1), c1.getString(2), c1.getString(4), c1.getString(5), c1.getString(6));
					
					arrayList.add(event);
					
				}while(c1.moveToNext());
			}

			c1.close();
			close();
			
			return arrayList;
		}

//-------------------------------------------------------------------------------------------------------------------------------

		public void addEvent(Event event) {
			
			open();
					
			ContentValues values = new ContentValues();
			
			values.put("title",		      	event.title);
			values.put("description",      	event.description);
			values.put("date",            	event.date);
			values.put("hour_from",       	event.from);
			values.put("hour_to",  		  	event.to);
			values.put("place",           	event.place);
			values.put("removed",         	event.removed);
			values.put("update_date",         event.update);
			values.put("id",         		event.id);
			
			//Mapowanie wartości do rekordów w tabeli.
			database.replace("Calendar", null , values);
	
			close();
			
		}
	
	//-------------------------------------------------------------------------------------------------------------------------------	
		
	public String getVersionEventNews(String type) {
		
		// Stays "-1" when Version has no row for this type.
		String version = "-1";
		
		this.open();
		
		String sql = "SELECT number_version FROM Version WHERE type=" + type + ";";

		Cursor c = database.rawQuery(sql,null);

		if(c.moveToFirst())
			version = Integer.toString(c.getInt(0));
		
		c.close();
		
		this.close();
		
		return version;
		
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------	
	
	public String getVersionEventNews2(String table) {
		
		String version = "0";
		
		this.open();
		
		// "0" is returned when the table is empty.
		String sql = "SELECT update_date FROM " + table + " ORDER BY update_date DESC LIMIT 1;";

		Cursor c = database.rawQuery(sql,null);

		if(c.moveToFirst())
			version = Integer.toString(c.getInt(0));
		
		c.close();
		
		this.close();
		
		return version;
		
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------	
		
	public void updateVersionEventNews(String type) {
			
		this.open();
			
		// Stores the current Unix seconds. The statement only updates, so a type with no existing
		// row is not created.
		String sql = "UPDATE Version SET number_version=" + Long.toString(System.currentTimeMillis()/1000) + " WHERE type=" + type + ";";

		database.execSQL(sql);
			
		this.close();
			
	}

}
