/*
 * Shows a swipeable pager of object detail pages built from the static SectionListActivity.items
 * list, with section rows skipped. It also keeps the action bar subtitle and menu in step with the
 * visible page. onCreate builds one FragmentObjects per object, opens the page named by the
 * "position" extra and registers itself as the page listener. Menu actions go to the fragment at
 * the current pager index, and leaving the screen returns that index to the caller.
 */
package com.pelbevan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.pelbevan.ruciane.lista.Item;
import com.pelbevan.ruciane.lista.SectionListActivity;
import com.pelbevan.ruciane.norbert.Obiekt;

import java.util.ArrayList;
import java.util.List;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class ActivityObjects extends AppCompatActivity implements ViewPager.OnPageChangeListener {

	ViewPager pager;
	Bundle extras;
	/**
	 * Pages in pager order; the menu handlers and onPageSelected use the pager index directly as
	 * an index here when casting to FragmentObjects.
	 */
	List<Fragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_events);

		extras = this.getIntent().getExtras();

		fragments = getFragments();
		pager = (ViewPager) findViewById(R.id.pager);
		AdapterObjects adapter = new AdapterObjects(getSupportFragmentManager(), fragments);

		pager.setAdapter(adapter);

		pager.setCurrentItem(extras.getInt("position"));
		// The subtitle is read from the fragment's arguments because its view may not be created
		// yet; an empty list skips this step.
		if (fragments.size() > 0) {

			Obiekt obj = (Obiekt) (((FragmentObjects) fragments.get(extras.getInt("position"))).getArguments()
					.getSerializable("object"));
			getSupportActionBar().setSubtitle(obj.getTitle());
		}
		pager.setOnPageChangeListener(this);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_navigate, menu);
	    return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		int position = pager.getCurrentItem();
		// Before a page's onCreateView runs, getViewType reports 3, so navigate stays hidden for
		// pages not yet built as well as for view type 3.
		if (fragments != null && fragments.size() > position) {
			FragmentObjects fragment = (FragmentObjects) fragments.get(position);
			if (fragment != null) {
				menu.findItem(R.id.action_navigate).setVisible(fragment.getViewType() != 3);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.action_navigate:
			((FragmentObjects) fragments.get(pager.getCurrentItem())).navigate();
			break;
		case R.id.action_map:
			((FragmentObjects) fragments.get(pager.getCurrentItem())).openMap();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private List<Fragment> getFragments() {

		List<Fragment> fList = new ArrayList<Fragment>();

		if (SectionListActivity.items != null) {

			for (Item item : SectionListActivity.items) {

				// Section header rows are skipped, so the "position" extra is used as an index
				// into this filtered list of objects only.
				if (item.isSection()) {
					continue;
				}
				Obiekt i = (Obiekt) item;
				try {
					// Each fragment gets a clone, so its bundle holds a separate Obiekt; if
					// cloning fails, the shared list item itself is used.
					i = (Obiekt) i.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				fList.add(FragmentObjects.newInstance(i));
			}

		}
		return fList;
	}

	@Override
	public void onBackPressed() {
		// hand the current page back to the caller
		Bundle data = new Bundle();
		data.putInt("position", pager.getCurrentItem());
		Intent intent = this.getIntent();
		intent.putExtras(data);
		// RESULT_FIRST_USER carries the current page index in the "position" extra.
		this.setResult(RESULT_FIRST_USER, intent);
		// setResult must come before super.onBackPressed, which finishes the activity and delivers
		// the result; the transition set afterwards is the exit animation.
		super.onBackPressed();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Obiekt obj = (Obiekt) (((FragmentObjects) fragments.get(position)).getArguments().getSerializable("object"));
		getSupportActionBar().setSubtitle(obj.getTitle());
		// Rebuilds the menu so onPrepareOptionsMenu re-checks the new page's view type.
		supportInvalidateOptionsMenu();
	}
}
