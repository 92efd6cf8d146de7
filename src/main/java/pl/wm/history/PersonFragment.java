/*
 * Shows one historical person. newInstance stores the id in the arguments, and onCreateView reads
 * it back to fetch the person's row and the related event rows through the hosting
 * HistoryObjectActivity's db. Text fields are filled from fixed array positions, and ImageLoader
 * loads the portrait with placeholder images. Each event becomes an inflated row followed by a
 * thin grey divider, and row clicks go to the hosting activity. The host must therefore be a
 * HistoryObjectActivity that also implements View.OnClickListener, or the casts throw
 * ClassCastException.
 */
package pl.wm.history;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class PersonFragment extends Fragment{
	/**
	 * Options for event thumbnails, with no placeholders; they are built in onCreate, so the
	 * fragment lifecycle has them ready before onCreateView uses them.
	 */
	DisplayImageOptions options;
	
	public static PersonFragment newInstance(String id) {
		PersonFragment f = new PersonFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
	    .resetViewBeforeLoading(true)
	    .cacheOnDisk(true)
	    .build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_history_person, container, false);
		
		HistoryObjectActivity mainActivity = (HistoryObjectActivity) getActivity();
		Bundle specificBundle = this.getArguments();
		
		TextView infoName = (TextView) rootView.findViewById(R.id.name);
		TextView infoCat = (TextView) rootView.findViewById(R.id.category);
		TextView infoDateBorn = (TextView) rootView.findViewById(R.id.date_born);
		TextView infoDateDead = (TextView) rootView.findViewById(R.id.date_dead);
		TextView infoDescription = (TextView) rootView.findViewById(R.id.description);
		ImageView infoPicture = (ImageView) rootView.findViewById(R.id.picture);
		
		// The person row is read by position: 1 name, 2 description, 3 birth date, 4 death date, 5
		// picture URI, 6 category; an array shorter than seven entries throws.
		String[] info = mainActivity.db.getPerson(specificBundle.getString("id"));
		infoName.setText(info[1]);
		infoCat.setText(info[6]);
		infoDateBorn.setText(info[3]);
		infoDateDead.setText(info[4]);
		infoDescription.setText(info[2]);
		
		// These local options shadow the field: the portrait shows person_big while loading, on
		// failure and for an empty URI, whereas event thumbnails below use the field's options
		// without placeholders.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .resetViewBeforeLoading(true)
	    .showImageOnFail(R.drawable.person_big)
	    .showImageForEmptyUri(R.drawable.person_big)
	    .showImageOnLoading(R.drawable.person_big)
	    .cacheOnDisk(true)
	    .build();
		
		ImageLoader.getInstance().displayImage(info[5], infoPicture, options);
		
		LinearLayout body = (LinearLayout) rootView.findViewById(R.id.content);
		ArrayList<String[]> events = mainActivity.db.getEventsForList(specificBundle.getString("id"));
		// With no events the whole content container is hidden rather than left empty.
		if(events.size() != 0){
			for(String[] i : events){
				View view = inflater.inflate(R.layout.view_row_event, null);
				ImageView picture = (ImageView) view.findViewById(R.id.picture);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView distance = (TextView) view.findViewById(R.id.distance);
				TextView date = (TextView) view.findViewById(R.id.date);
				TextView description = (TextView) view.findViewById(R.id.description);

				description.setVisibility(View.GONE);
				name.setText(i[1]);
				date.setText(i[2]);
				distance.setText("Odległość: "+i[7]+" km");
				// The tag carries the event id followed by ",event", and the hosting activity's
				// click handler receives it with the view.
				view.setTag(i[0]+",event");
				view.setOnClickListener((View.OnClickListener) getActivity());
				
				// Thumbnails are read from local files named events_thumb_ plus column 5, under
				// the app's data directory.
				ImageLoader.getInstance().displayImage("file://data/data/"+getActivity().getPackageName()+"/temp/events_thumb_"+i[5], picture, this.options);
				
				body.addView(view);
				
				// A divider whose height is Operations.pxFromDp(1, ...) and whose colour is
				// #555555 follows every row, including the last.
				View vertical_line = new View(getActivity());
				vertical_line.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) Operations.pxFromDp(1, getActivity())
						));
				vertical_line.setBackgroundColor(Color.parseColor("#555555"));
				body.addView(vertical_line);
			}
		} else {
			body.setVisibility(View.GONE);
		}
		
		
		
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().supportInvalidateOptionsMenu(); //To refresh option menu =)
	}
}
