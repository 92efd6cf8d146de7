/*
 * Holds one calendar event, built either from separate values or from a downloaded JSON object. It
 * also formats the event's date and hours for the list rows. The date is an integer that
 * Operations.getDate turns into a day, a month number or a dd/MM/yyyy string.
 */
package com.pelbevan.events;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.wm.other.Operations;

public class Event implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int id;
    public int date;
    public String title;
	public String description;
	public String from;
	public String to;
	public String place;
	public int removed;
	public int update;
	
	static String mounths[] = {"Sty","Lut","Mar","Kwi","Maj","Cze","Lip","Sie","Wrz","Paź","Lis","Gru"};
	
	/**
	 * True means collapsed in the list. Both constructors start it as true.
	 */
	public boolean visible;
	
    public Event(int id, int date, String title, String description,
			String from, String to, String place) {
		super();
		this.id = id;
		this.date = date;
		this.title = title;
		this.description = description;
		this.from = from;
		this.to = to;
		this.place = place;
		this.visible = true;
	}
    
    /**
     * A missing or mistyped key stops the copying there, so later fields keep their defaults. A
     * failure before visible is set leaves the event expanded.
     */
    public Event(JSONObject event){
    	try {
			this.id = event.getInt("id");
			this.date = event.getInt("event_date");
			this.title = event.getString("title");
			this.description = event.getString("description");
			this.from = event.getString("hour_from");
			this.to = event.getString("hour_to");
			this.place = event.getString("event_place");
			this.removed = event.getInt("removed");
			this.visible = true;
			this.update = event.getInt("update_date");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
    
    
    /**
     * The "to" value is shown only after a usable "from". For example, from "10:00" and to "null"
     * give "od: 10:00".
     */
    public String getHours(){
    	String h = "";
    	if(!from.equalsIgnoreCase("null")&&from.length()!=0){
    		h = "od: "+from;
    		if(!to.equalsIgnoreCase("null")&&to.length()!=0)
    			h+=" do: "+to;
    			
    	}
    	return h;
    }
    
    public String getDay(){
    	return Operations.getDate(this.date,0);
    }
    
    public String getMounth(){
    	// The month number is reduced by one to index the array, so 1 maps to the first entry. A
    	// number outside 1 to 12 throws.
    	return mounths[Integer.valueOf(Operations.getDate(this.date,1))-1];
    }
	
	/**
	 * Each call parses the date again and builds a new Calendar at midnight in the default time
	 * zone, so a caller may change the result freely.
	 */
	public Calendar getAllTime(){
    	String dataString = Operations.getDate(this.date,2);
	    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	    Date returnDate = null;
	    try {
	        returnDate = format.parse(dataString);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }

	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(returnDate);
	    return calendar;
	}
	
}
