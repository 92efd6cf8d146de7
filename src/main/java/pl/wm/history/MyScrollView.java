/*
 * A ScrollView that reports every new vertical scroll offset to its Context, when that Context
 * implements OnScrollChangeValue.
 */
package pl.wm.history;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{

	public interface OnScrollChangeValue{
		void changeValue(int value);
	}
	
	private OnScrollChangeValue onScrollChangeValue;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try{
			// For any other Context the cast throws, the error is logged, and the listener stays
			// null, so scrolling then reports nothing.
			onScrollChangeValue = (OnScrollChangeValue)context;
		}
		catch (Exception e) {
			Log.e("exception", "must implements OnScrollChangeValue");
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(onScrollChangeValue!=null)
			onScrollChangeValue.changeValue(t);
	}
	
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

}
