/*
 * Wraps one date row view with an integer date value, a top offset and a starting item index.
 * setActive recolours the row's icon and label.
 */
package pl.wm.history;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class ListObjectDate{
	
	private int value;
	private int top_margin;
	private int start_item;
	View content;
	
	public ListObjectDate(View content, int value, int top_margin, int start_item)
	{
		this.content=content;
		this.value=value;
		this.top_margin=top_margin;
		this.start_item=start_item;
	}
	
	
	/**
	 * The row must contain views with the ids icon and data. Active shows circle2 with #F4BF00
	 * text; inactive shows circle with white text.
	 */
	public void setActive(boolean is_active)
	{
		ImageView icon=(ImageView)content.findViewById(R.id.icon);
		TextView data=(TextView)content.findViewById(R.id.data);
		icon.setImageResource(is_active ? R.drawable.circle2 : R.drawable.circle);
		data.setTextColor(is_active ? Color.parseColor("#F4BF00") : Color.WHITE);
	}
	
	public int getDate()
	{
		return value;
	}
	
	public int getTop()
	{
		return top_margin;
	}
	
	public int getStartItem()
	{
		return start_item;
	}
	
	@Override
	public String toString() {
		// Returns only the number, for example a value of 1410 gives "1410".
		return Integer.toString(value);
	}

}
