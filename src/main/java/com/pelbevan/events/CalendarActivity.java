/*
 * Shows a list of events taken from the local user database and then refreshes it in the
 * background from a remote calendar feed. onCreate displays the stored events at once and starts
 * PobieranieElementow, which writes the downloaded events into the same database. Its
 * onPostExecute then reads the database again and replaces the adapter. PunktyListAdapter draws
 * each row and lets the user expand a row or hand the event to a calendar app through
 * addEventToCalendar.
 */
package com.pelbevan.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbevan.ruciane.user.DatabaseControlUserReadOnly;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

/**
 * The fields are written in onCreate and then read or replaced by the background task and the
 * adapter.
 */
public class CalendarActivity extends AppCompatActivity {

	ListView listView;
	String id_comm;
	ArrayList<Event> calendar;
	TextView infoDownload;
	DatabaseControlUserReadOnly db_user;
	String last_id;
	String md5Hex;
	
	ArrayAdapter<Event> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setSubtitle("Imprezy zorganizowane");

		db_user = new DatabaseControlUserReadOnly(this);

		infoDownload = (TextView) findViewById(R.id.info_download);

		calendar = db_user.getAllEvents();
		
		// An empty local list means there is nothing to show until the download finishes, so the
		// status text stays visible in the meantime.
		if(calendar.size()==0){
			infoDownload.setVisibility(View.VISIBLE);
			infoDownload.setText("Pobieranie nowych wydarzeń ...");
		}

		listView = (ListView) findViewById(R.id.list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.requestFocus(0);
		listView.setScrollingCacheEnabled(false);
		adapter = new PunktyListAdapter(this,calendar);
		listView.setAdapter(adapter);

		// This stored version value is sent in the request URL, alongside the community id and its
		// hash.
		last_id = db_user.getVersionEventNews2("Calendar");

		id_comm = this.getResources().getString(R.string.id_gminy);
		md5Hex = Operations.md5(id_comm);
		// Only characters 5 through 14 of the hash are kept, so ten characters go into the URL.
		md5Hex = md5Hex.substring(5, 15);

		new PobieranieElementow().execute("");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The download runs off the UI thread. Any exception, including bad JSON, only sets error. A
	 * non-200 response adds no events and leaves error false, so onPostExecute still treats the
	 * run as a success.
	 */
	private class PobieranieElementow extends
			AsyncTask<String, Void, Void> {
		boolean error = false;
		@Override
		protected Void doInBackground(String... params) {
			
			try {
				String calendar_string = "http://events-guide.example/gminy/update/calendar/app/" + md5Hex
						+ "/last/" + last_id + "/comm/" + id_comm;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(calendar_string);
				HttpResponse responseGet = client.execute(get);
				
				if(responseGet.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					String response = EntityUtils.toString(responseGet.getEntity());
					
					JSONArray calendar_json = new JSONArray(response);
					for (int i = 0; i < calendar_json.length(); i++) {
						JSONObject obj = calendar_json.getJSONObject(i);
						Event event = new Event(obj);

						// Events are saved one by one as they are parsed. If parsing fails
						// partway, the events saved before the failure remain.
						db_user.addEvent(event);
					}
			  }
			} catch (Exception e) {
				Log.e("AreasFeedActivity", "Error loading areas JSON", e);
				error = true;
			}
			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// This runs on the UI thread. On success the list is always rebuilt from the database,
			// not from the downloaded array.
			if(!error){
				
				db_user.updateVersionEventNews("1");
				calendar = db_user.getAllEvents();
				adapter = new PunktyListAdapter(CalendarActivity.this,calendar);
				listView.setAdapter(adapter);
				if(calendar.size()>0){
					infoDownload.setVisibility(View.GONE);
				}
				else
					infoDownload.setText("Brak nowych wydarzeń!");
			}
			else{
				// On failure the list already on screen is kept. The text only changes when there
				// was nothing to show.
				if(calendar.size()==0){
					infoDownload.setText("Brak nowych wydarzeń!");
				}
			}
		}
	}

	/**
	 * Holds the row's child views, so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView title;
		TextView day;
		TextView mounth;
		TextView description;
		TextView fromto;
		RelativeLayout zwin;
		ImageButton add;
	}

	private class PunktyListAdapter extends ArrayAdapter<Event> {

		private ArrayList<Event> events;

		public PunktyListAdapter(Context context, ArrayList<Event> events) {
			super(context, 0, events);
			this.events = events;
		}

		
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Event event = events.get(position);
			final ViewHolder holder;

			// Rows are recycled. A new row is inflated only when there is none to reuse, and the
			// holder is stored in its tag.
			if (convertView == null) {
				final LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_calendar, null);
				
				holder = new ViewHolder();
				holder.zwin = (RelativeLayout) convertView
						.findViewById(R.id.zwin);
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.day = (TextView) convertView
						.findViewById(R.id.day);
				holder.mounth = (TextView) convertView
						.findViewById(R.id.mounth);
				holder.description = (TextView) convertView
						.findViewById(R.id.description);
				holder.fromto = (TextView) convertView.findViewById(R.id.fromto);
				holder.add = (ImageButton) convertView
						.findViewById(R.id.add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			if (event != null) {
				holder.title.setText(event.title);
				holder.description.setText(event.description);
				holder.fromto.setText(event.getHours());
				holder.day.setText(event.getDay());
				holder.mounth.setText(event.getMounth());

				event.getAllTime();
				
				// visible being true means the row is collapsed: the title is cut to two lines and
				// the description is hidden.
				if (event.visible) {
					holder.title.setEllipsize(TextUtils.TruncateAt.END);
					holder.title.setMaxLines(2);
					holder.description.setVisibility(View.GONE);
				} else {
					holder.title.setEllipsize(null);
					holder.title.setMaxLines(Integer.MAX_VALUE);
					holder.description.setVisibility(View.VISIBLE);
				}

				// The toggle is stored on the event in the list, not on the view. A recycled row
				// therefore redraws the right state for whichever position it shows next.
				holder.zwin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (events.get(position).visible) {

							events.get(position).visible = false;
							holder.description.setVisibility(View.VISIBLE);
							holder.title.setEllipsize(null);
							holder.title.setMaxLines(Integer.MAX_VALUE);
						} else {
							events.get(position).visible = true;
							holder.description.setVisibility(View.GONE);
							holder.title.setEllipsize(TextUtils.TruncateAt.END);
							holder.title.setMaxLines(2);
						}

					}
				});
			}
			
			// Listeners are set again on every bind because the row may now show a different
			// position.
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addEventToCalendar(events.get(position).title,
							events.get(position).getAllTime(),
							events.get(position).from,
							events.get(position).to,events.get(position).description,events.get(position).place);
					
				}
			});

			return convertView;
		}

	}

	public void addEventToCalendar(String title, Calendar startTime,
			String from, String to,String description,String where) {
		
		// Equal from and to values, for example both "null", make an all-day entry with no begin
		// or end time.
		boolean allDay = from.equalsIgnoreCase(to);
		int hour_from = 0;
		int minutes_from = 0;
		Intent i = new Intent(Intent.ACTION_EDIT);
		i.setType("vnd.android.cursor.item/event");

		// getAllTime returns midnight of the event day, and the hours and minutes are added to it.
		// For example, "18:30" gives a begin time of 18:30 that day. A parse failure leaves
		// beginTime out.
		if (!allDay) {
			try {
				String[] time = from.split(":");
				if (time.length >= 1) {
					hour_from = Integer.parseInt(time[0]);
					startTime.add(Calendar.HOUR, hour_from);
				}
				if (time.length == 2) {
					minutes_from = Integer.parseInt(time[1]);
					startTime.add(Calendar.MINUTE, minutes_from);
				}
				i.putExtra("beginTime", startTime.getTimeInMillis());
			} catch (Exception e) {
			}
		}

		i.putExtra("allDay", allDay);
		i.putExtra("description",description);

		// The literal text "null" marks a missing place, so no location is set.
		if(!where.equalsIgnoreCase("null")){
			i.putExtra("eventLocation",where);
		}
		
		// The same Calendar, already moved to the start time, moves on by the difference. From
		// "18:30" to "20:15" adds 2 hours and then -15 minutes, ending at 20:15.
		if (!allDay&&!to.equalsIgnoreCase("null")) {
			try {
				String[] time = to.split(":");
				if (time.length >= 1) {
					startTime.add(Calendar.HOUR, Integer.parseInt(time[0])
							- hour_from);
				}
				if (time.length == 2) {
					startTime.add(Calendar.MINUTE, Integer.parseInt(time[1])
							- minutes_from);
				}
				i.putExtra("endTime", startTime.getTimeInMillis());
			} catch (Exception e) {
			}
		}
		i.putExtra("title", title);
		startActivity(i);
	}
}
