/*
 * Supplies the timeline's list rows from the String[][] rows the fragment loaded, one list row per
 * array entry, with the position as id. The type fixed at construction decides, for every row,
 * whether the event layout or the people layout is built. Each layout is filled from fixed columns
 * and given a thumbnail from a local file. Recycled views keep a view holder in their tag so the
 * child lookups run only once per inflated row.
 */
package pl.wm.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class TimeListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    String[][] events;
    /**
     * Also read by TimeFragment.onItemClick to choose between "event" and "person".
     */
    int type;
    Context context;
    DisplayImageOptions options;

    public TimeListAdapter(Context context, String[][] events, int type)
    {
    	this.events = events;
    	this.inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    	this.type = type;
    	this.context = context;
    	
    	// Both branches build identical options; resetting the view before loading keeps a
    	// recycled row from showing the previous row's thumbnail while the new one loads.
    	if(type!=DatabaseControlReadOnly.EVENTS_ONLY)
    		options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .build();   	
    	else {
    		options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .build();
    	}
    }

    @Override
    public int getCount(){
        return this.events.length;
    }

    @Override
    public Object getItem(int position){
        return this.events[position];
    }

    @Override
    public long getItemId(int position){
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView ( final int position, final View convertView, final ViewGroup parent ) {
    	// Because type never changes, every recycled view was inflated by the same branch, so the
    	// holder casts below always match.
    	if(type == DatabaseControlReadOnly.EVENTS_ONLY){
    		return eventView(position, convertView, parent);
    	}else{
    		return personView(position, convertView, parent);
    	}
    }
    
    private View personView(final int position, View convertView, final ViewGroup parent)
    {
    	ViewHolderPerson holder = null;
    	if(convertView==null){
    		holder = new ViewHolderPerson();
	        convertView = inflater.inflate(R.layout.view_row_people, null);
	        
	        holder.picture = (ImageView) convertView.findViewById(R.id.picture);
	        holder.name = (TextView) convertView.findViewById(R.id.name);
	        holder.category= (TextView) convertView.findViewById(R.id.category);
	        holder.born = (TextView) convertView.findViewById(R.id.born);
	        holder.dead = (TextView) convertView.findViewById(R.id.dead);
	        holder.description = (TextView) convertView.findViewById(R.id.description);
	        
	        convertView.setTag(holder);
    	}else{
    		holder = (ViewHolderPerson) convertView.getTag();
    	}
    	
    	// Person rows are read by column: 0 name, 1 description, 2 birth, 4 death, 7 category.
    	holder.name.setText(events[position][0]);
    	holder.category.setText(events[position][7]);
    	holder.born.setText(events[position][2]);
    	holder.dead.setText(events[position][4]);
    	holder.description.setText(events[position][1]);
    	
    	// Thumbnails come from files named people_thumb_ plus column 8, in the temp folder under
    	// the app's data directory.
    	ImageLoader.getInstance().displayImage("file://data/data/"+context.getPackageName()+"/temp/people_thumb_"+events[position][8], holder.picture, options);
    	
        return convertView;
    }
    
    private View eventView(final int position, View convertView, final ViewGroup parent)
    {
    	ViewHolderEvent holder = null;
    	if(convertView==null){
    		holder = new ViewHolderEvent();
    		convertView = inflater.inflate(R.layout.view_row_event, null);

        	holder.date = (TextView) convertView.findViewById(R.id.date);
	        holder.name = (TextView) convertView.findViewById(R.id.name);
	        holder.distance = (TextView) convertView.findViewById(R.id.distance);
	        holder.description = (TextView) convertView.findViewById(R.id.description);
	        holder.picture = (ImageView) convertView.findViewById(R.id.picture);
	        
	        convertView.setTag(holder);
    	}else{
    		holder = (ViewHolderEvent) convertView.getTag();
    	}	
        
        // Event rows are read by column: 0 name, 1 description, 2 date, 7 distance shown as
        // stored.
        holder.name.setText(events[position][0]);
        holder.distance.setText(events[position][7]);
        holder.date.setText(events[position][2]);
        holder.description.setText(events[position][1]);
        
        // The event thumbnail file name is events_thumb_ plus column 4.
        ImageLoader.getInstance().displayImage("file://data/data/"+context.getPackageName()+"/temp/events_thumb_"+events[position][4], holder.picture, options);
        
        
        return convertView;
    }
    
    /**
     * Caches an event row's child views; each instance lives in its row's tag.
     */
    private static class ViewHolderEvent
    {
    	public TextView date;
    	public TextView name;
    	public TextView distance;
    	public TextView description;
    	public ImageView picture;
    }
    
    /**
     * Caches a person row's child views in the same way.
     */
    private static class ViewHolderPerson
    {
    	public ImageView picture;
    	public TextView name;
    	public TextView category;
    	public TextView born;
    	public TextView dead;
    	public TextView description;
    }

}
