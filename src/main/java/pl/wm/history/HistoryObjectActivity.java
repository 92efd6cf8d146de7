/*
 * Detail screen for a historical person or event. The intent's "id", "type" and optional "haveMap"
 * choose a PersonFragment or an EventFragment for the container. Rows inside those fragments call
 * onClick with a "<id>,<type>" tag, which stacks that object's fragment on the back stack. Back
 * pops it and restores the state from the fragment now shown. The map action appears only while
 * haveMap holds and opens HistortMapActivity for the current object. The fragments read the public
 * db field through their host.
 */
package pl.wm.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class HistoryObjectActivity extends AppCompatActivity implements
																View.OnClickListener {

	public DatabaseControlReadOnly db;
	/**
	 * The id and type of the object currently shown. The map action reads them.
	 */
	String active_id, active_type;
	Bundle bundle;
	/**
	 * Starts from the intent flag, which defaults to true. For a person it is narrowed by
	 * db.haveMapPerson, while an event keeps the flag as given.
	 */
	boolean haveMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_history_activity);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
		db = new DatabaseControlReadOnly(this);
		bundle = this.getIntent().getExtras();
		haveMap = bundle.getBoolean("haveMap", true);
		active_id = bundle.getString("id");
		active_type = bundle.getString("type");
		Fragment fragment;
		if (active_type.equalsIgnoreCase("person")) {
			if(haveMap)
				haveMap = db.haveMapPerson(active_id);
			fragment = PersonFragment.newInstance(active_id);
		} else {
			fragment = EventFragment.newInstance(active_id);
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, fragment).commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Which menu is inflated depends on haveMap, so every change to haveMap is followed by
		// supportInvalidateOptionsMenu.
		if(haveMap)
			getMenuInflater().inflate(R.menu.menu_time_os, menu);
		else
			getMenuInflater().inflate(R.menu.menu_empty, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_map:
			{	
				Intent map = new Intent(this, HistortMapActivity.class);
				map.putExtra("id", active_id);
				// The map activity expects an int type: PEOPLE_ONLY for a person, EVENTS_ONLY
				// otherwise.
				map.putExtra("type", active_type.equalsIgnoreCase("person") ? DatabaseControlReadOnly.PEOPLE_ONLY : DatabaseControlReadOnly.EVENTS_ONLY);
				startActivity(map);
			}
				break;
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		Fragment fragment;
		// tag format: "<id>,<type>"
		String tag = (String) v.getTag();
		String tags[] = tag.split(",");
		this.active_id = tags[0];
		active_type = tags[1];
		// Resets to the intent flag before narrowing, so a previous person's result does not carry
		// over.
		haveMap = bundle.getBoolean("haveMap", true);
		if (active_type.equalsIgnoreCase("person")) {
			if(haveMap)
				haveMap = db.haveMapPerson(active_id);
			fragment = PersonFragment.newInstance(active_id);
		} else {
			fragment = EventFragment.newInstance(active_id);
		}
		// The fragment is added on top rather than replacing, and is put on the back stack so Back
		// removes it and shows the previous object.
		getSupportFragmentManager().beginTransaction()
				.addToBackStack(null)
				.add(R.id.container, fragment).commit();
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back has popped the top object, so the menu belongs again to the one now shown.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		// The id comes from the "id" argument set by newInstance, and the type from the fragment's
		// class.
		active_id = fragment.getArguments().getString("id");
		active_type = fragment instanceof PersonFragment ? "person" : "event";
		haveMap = bundle.getBoolean("haveMap", true);
		if (haveMap && active_type.equalsIgnoreCase("person"))
			haveMap = db.haveMapPerson(active_id);
		supportInvalidateOptionsMenu();
	}
	
	
}
