/*
 * Shows one historical event. It reads the event row by the "id" argument from the host
 * HistoryObjectActivity's database, fills the name, description, place and date, and loads the
 * picture. The people linked to the event are listed below as rows, with a separator after each.
 * Every row is tagged "<id>,person" and uses the host activity as its click listener, so the
 * activity opens that person. The host must be a HistoryObjectActivity that implements
 * View.OnClickListener, or the casts fail.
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

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class EventFragment extends Fragment{

	/**
	 * Options for the people thumbnails, built once in onCreate before onCreateView uses them.
	 */
	DisplayImageOptions options;
	String[] event;

	/**
	 * Stores the id under "id". onCreateView reads it, and so does
	 * HistoryObjectActivity.onBackPressed when restoring the shown object.
	 */
	public static EventFragment newInstance(String id) {
		EventFragment myFragment = new EventFragment();
        Bundle bundle = new Bundle();
		bundle.putString("id", id);
		myFragment.setArguments(bundle);
        return myFragment;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()	
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.build();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View activity_view = inflater.inflate(R.layout.view_history_event, container, false);
		Bundle bundle = getArguments();  
		// A ClassCastException occurs here if the fragment is hosted by any other activity.
		HistoryObjectActivity callingActivity =(HistoryObjectActivity) getActivity();
		String[] event = callingActivity.db.getEvent(bundle.getString("id"));

		TextView tv_name = (TextView)activity_view.findViewById(R.id.name);
		TextView tv_place = (TextView)activity_view.findViewById(R.id.place);
		TextView tv_date = (TextView)activity_view.findViewById(R.id.date);
		TextView tv_description = (TextView)activity_view.findViewById(R.id.description);
		ImageView image = (ImageView)activity_view.findViewById(R.id.picture);

		// Event row columns used here are 1 name, 2 description, 3 place, 4 date and 7 picture
		// URI.
		tv_name.setText(event[1]);
		tv_place.setText("Miejsce: "+event[3]);
		tv_date.setText("Data: "+ event[4]);
		tv_description.setText(event[2]);
		
		DisplayImageOptions image_options = new DisplayImageOptions.Builder()	
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.build();
		
		ImageLoader.getInstance().displayImage(event[7], image, image_options);
		if(bundle!=null){
			String values[][]=callingActivity.db.getPeopelForList(bundle.getString("id"));
			LinearLayout content = (LinearLayout) activity_view.findViewById(R.id.content);
			// An event with no linked people hides the whole list container.
			if(values.length!=0){
				for (String[] value : values) {
					View view = inflater.inflate(R.layout.view_row_people, null);
					ImageView imageView = (ImageView)view.findViewById(R.id.picture);
					TextView name_object = (TextView)view.findViewById(R.id.name);
					TextView category_object = (TextView)view.findViewById(R.id.category);					
					TextView born__object = (TextView)view.findViewById(R.id.born);
					TextView dead__object = (TextView)view.findViewById(R.id.dead);
					TextView description = (TextView)view.findViewById(R.id.description);
					description.setVisibility(View.GONE);
					name_object.setText(value[1]);
					category_object.setText(value[7]);
					born__object.setText(value[3]);
					
					dead__object.setText(value[4]);
					// HistoryObjectActivity.onClick splits this tag on the comma into an id and
					// the type "person".
					view.setTag(value[0] + ",person");
					view.setOnClickListener((View.OnClickListener) getActivity());
					
					// The thumbnail is read from the app's private temp directory as
					// "people_thumb_" followed by column 5 of the person row.
					ImageLoader.getInstance().displayImage("file://data/data/"+getActivity().getPackageName()+"/temp/"+"people_thumb_"+value[5], imageView, options);
					content.addView(view);
					
					View separator = new View(getActivity());
					// The separator height is 1 dp, converted to pixels so it keeps the same
					// physical thickness on every screen density.
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Operations.pxFromDp(1,getActivity()));
					separator.setLayoutParams(params);
					separator.setBackgroundColor(Color.parseColor("#555555"));
					content.addView(separator);
				}
			}
			else{
				content.setVisibility(View.GONE);
			}
		}
		return activity_view;
	}

	@Override
    public void onDetach() {
        super.onDetach();
		// Asks the host to rebuild its options menu so the menu matches the object that is shown
		// after this fragment goes.
		getActivity().supportInvalidateOptionsMenu();
    }
	
}
