/*
 * Builds a two-part timeline: a scrollable column of year markers, spaced in proportion to the
 * gaps between years, and a list of the events or people of the same type. Data is loaded once in
 * onCreate, and onCreateView lays out the markers and their ListObjectDate records. Two scroll
 * paths keep the sides in step. changeValue, fed by the host from the ScrollView, highlights the
 * marker nearest the screen centre and jumps the list to its first item, while onScroll follows a
 * user-dragged list back to the matching marker. is_listview_scroll stops the two paths from
 * triggering each other.
 */
package pl.wm.history;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;

import java.util.ArrayList;
import java.util.List;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class TimeFragment extends Fragment implements View.OnClickListener, MyScrollView.OnScrollChangeValue, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	String[][] years;
	String[][] events;
	int type;
	ListView listView;
	ScrollView scrollView;
	/**
	 * Usable screen height: display height minus getStatusBarHeight(); height/2 is the centre line
	 * that markers are scrolled to and measured against.
	 */
	int height;
	/**
	 * Index into obiekty of the highlighted marker.
	 */
	int last_active = 0;
	/**
	 * List position last synced, so onScroll reacts only when the first visible row actually
	 * changes.
	 */
	int first_visible_item = 0;
	boolean is_listview_scroll = false;
	
	List<ListObjectDate> obiekty;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		type = getActivity().getIntent().getIntExtra("type", DatabaseControlReadOnly.EVENTS_ONLY);
		
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
		years = db.getYears(type);
		events = db.getEvents(type);
		obiekty = new ArrayList<ListObjectDate>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_time_fragment, container, false);
		
		RelativeLayout wrapper = (RelativeLayout) rootView.findViewById(R.id.date);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		
		listView = (ListView) rootView.findViewById(R.id.listview);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		int size = years.length;
		// years must hold at least one row, because the first year is read unconditionally.
		int last = Integer.valueOf(years[0][0]);
		int heightDate = (int) Operations.pxFromDp(40, getActivity());
		int sum = 0;
		height = getActivity().getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight();
		
		View spacing = inflater.inflate(R.layout.view_row_date, null);
		TextView dataIn = (TextView) spacing.findViewById(R.id.data);
		ImageView icon = (ImageView) spacing.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.circle2);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = height/2;
		dataIn.setText(Integer.toString(last));
		dataIn.setTextColor(Color.parseColor("#F4BF00"));
		spacing.setLayoutParams(params);
		spacing.setTag("0");
		spacing.setOnClickListener(this);
		wrapper.addView(spacing);

		// Marker tops accumulate: the first sits at height/2, and each next one adds the year gap
		// in pixels plus heightDate. For years 1410 and 1454, the second top is height/2 + 44 +
		// heightDate.
		sum += (height/2);
		int lastEvent = 0;
		obiekty.add(new ListObjectDate(spacing, last, sum, lastEvent));
		
		for(int i = 1;i<size;i++){
			sum += Math.abs(Integer.valueOf(years[i][0])-last);
			sum += heightDate;
			last = Integer.valueOf(this.years[i][0]);
			spacing = inflater.inflate(R.layout.view_row_date, null);
			dataIn = (TextView) spacing.findViewById(R.id.data);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = sum;
			
			dataIn.setText(years[i][0]);
			
			spacing.setLayoutParams(params);
			spacing.setTag(Integer.toString(i));
			spacing.setOnClickListener(this);
			wrapper.addView(spacing);
			
			// Finds the first event of this year by scanning forward from the previous match,
			// which relies on events being ordered by the year in column 3; if no event has this
			// year, the previous start index is kept.
			for(int j = lastEvent;j<(events.length);j++){
				if( Integer.valueOf(events[j][3]) == last){
					lastEvent = j;
					break;
				}
			}
			
			obiekty.add(new ListObjectDate(spacing, Integer.valueOf(years[i][0]), sum, lastEvent));
		}

		// An empty view at sum + height/2 extends the scroll content so the last marker can still
		// be scrolled up to the centre line.
		TextView free = new TextView(getActivity());
		RelativeLayout.LayoutParams free_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		free_params.topMargin = (sum + height/2);
		free.setLayoutParams(free_params);
		
		wrapper.addView(free);
		setActive(0);
		
		listView.setAdapter(new TimeListAdapter(getActivity(), events, type));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The marker's tag is its index in obiekty; scrolling its top to the centre line lets
		// changeValue then activate it.
		scrollView.smoothScrollTo(0, obiekty.get(Integer.valueOf((String) v.getTag())).getTop() - height/2);
	}
	
	private void setActive(int selected){
		for(int i = 0;i<obiekty.size();i++){
			obiekty.get(i).setActive(i == selected);
		}
		
		last_active = selected;
		first_visible_item = obiekty.get(selected).getStartItem();
		// This jump does not feed back through onScroll, because is_listview_scroll is false
		// unless the user is touching or flinging the list.
		listView.setSelection(obiekty.get(selected).getStartItem());
	}

	@Override
	public void changeValue(int y) {
		if(!is_listview_scroll){
			// Linear search for the marker whose top is closest to y + height/2, the centre line
			// in content coordinates; ties keep the earlier marker because the comparison is
			// strict.
			int nearest = 0;
			int nearest_value = Integer.MAX_VALUE;
			for(int i = 0;i<obiekty.size();i++){
				if(Math.abs(obiekty.get(i).getTop() - (y+(height/2))) < nearest_value){
					nearest_value = Math.abs(obiekty.get(i).getTop() - (y+(height/2)));
					nearest = i;
				}
			}
			if(last_active != nearest)
				setActive(nearest);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle clears the flag.
		if(scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)
			is_listview_scroll = true;
		else
			is_listview_scroll = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(is_listview_scroll && first_visible_item != firstVisibleItem){
			int year = 0;
			int top = 0;
			
			// Column 3 of the first visible row holds its year; a year with no matching marker
			// leaves top at 0.
			year = Integer.valueOf( ((String[]) view.getItemAtPosition(firstVisibleItem))[3]);
			
			for(int i = 0;i<obiekty.size();i++){
				if(year == obiekty.get(i).getDate()){
					last_active = i;
					top = obiekty.get(i).getTop();
					obiekty.get(i).setActive(true);
				}else{
					obiekty.get(i).setActive(false);
				}
			}
			
			first_visible_item = firstVisibleItem;
			
			scrollView.smoothScrollTo(0, top - height/2);
		}
	}

    /**
     * Sums the status bar height and the theme's action bar size, each added only when its
     * resource or attribute is found, plus Operations.pxFromDp(30) in every case.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        
        TypedValue tv = new TypedValue();
	    if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	    {
	        result += TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
	    }
        return (int) (result + Operations.pxFromDp(30, getActivity()));
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TimeListAdapter mAdapter = (TimeListAdapter) parent.getAdapter();
		String[] item = (String[]) parent.getItemAtPosition(position);
		
		Intent i = new Intent(getActivity(), HistoryObjectActivity.class);
		// The target activity receives the kind as a string and column 5 of the row as the id.
		i.putExtra("type", mAdapter.type==DatabaseControlReadOnly.EVENTS_ONLY ? "event":"person");
		i.putExtra("id", item[5]);
		startActivity(i);
	}
}
