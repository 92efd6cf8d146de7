/*
 * Hosts the timeline screen for either historical events or historical people, chosen by the
 * "type" intent extra. On first creation it places a TimeFragment in container_time. For the
 * events variant only, menu actions swap between that TimeFragment and an EventMapFragment, and
 * the options menu is rebuilt after each swap. Scroll positions from MyScrollView are forwarded to
 * the TimeFragment. Map-only actions and scroll forwarding cast activeFragment and are silently
 * skipped when the other fragment is shown.
 */
package pl.wm.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class TimeActivity extends AppCompatActivity implements MyScrollView.OnScrollChangeValue{
	/**
	 * Read once here; TimeFragment reads the same extra from the intent on its own.
	 */
	int type;
	/**
	 * Tracks which fragment occupies container_time; every replace updates it, so
	 * onCreateOptionsMenu and the casts below see the current fragment.
	 */
	Fragment activeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_time_content);
		
		Intent intent = getIntent();
		// A missing extra means EVENTS_ONLY, the historical events variant. Any other value is
		// shown as the people variant.
		type = intent.getIntExtra("type", DatabaseControlReadOnly.EVENTS_ONLY);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setSubtitle((type == DatabaseControlReadOnly.EVENTS_ONLY ? "Wydarzenia historyczne":"Postacie historyczne"));
		
		// After recreation the restored fragment is the one shown.
		activeFragment = getSupportFragmentManager().findFragmentById(R.id.container_time);
		if (activeFragment == null) {
			activeFragment = new TimeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container_time, activeFragment).commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The people variant inflates no menu, so the timeline/map actions are reachable only for
		// events.
		if(type == DatabaseControlReadOnly.EVENTS_ONLY){
			//NA pewno wiemy ze to jest varianta dla wydarzen historycznych
			if(activeFragment.getClass() == TimeFragment.class){
				//OS
				getMenuInflater().inflate(R.menu.menu_time_os, menu);
			}else{
				//Mapa
				getMenuInflater().inflate(R.menu.menu_time_map, menu);
				// The map variant stacks a second menu resource on top of the first.
				getMenuInflater().inflate(R.menu.menu_map_history, menu);
			}
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch(id) {
		case R.id.action_os:
			activeFragment = new TimeFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container_time, activeFragment).commit();
			supportInvalidateOptionsMenu();
			break;
		case R.id.action_map: 
			activeFragment = new EventMapFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container_time, activeFragment).commit();
			supportInvalidateOptionsMenu();
			break;
		case android.R.id.home:
			// Up navigation behaves like the back button.
			onBackPressed();
			break;
		case R.id.action_center:
			// If the timeline is shown, the cast throws and the action does nothing.
			try{
			((EventMapFragment) activeFragment).center();
			}catch(Exception e){}
			break;
		case R.id.action_type:
			try{
			((EventMapFragment) activeFragment).mapType();
			}catch(Exception e){}
			break;
		default: return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void changeValue(int y) {
		// While the map is shown the cast fails and the scroll value is dropped.
		try{
			((TimeFragment) activeFragment).changeValue(y);
		}catch(Exception e){}
	}
}
