/*
 * A TextView whose typeface comes from the font name stored in its view tag, looked up through
 * FontFactory the same way by every constructor.
 */
package com.pelbevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.wm.other.FontFactory;

public class CustomTagFont extends TextView{


	public CustomTagFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomTagFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomTagFont(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// The tag must be a String or null; a tag of any other type makes this cast throw
		// ClassCastException.
		String fontName = (String)getTag();
		setTypeface(FontFactory.getInstance().getFont(fontName, getContext()));
	}

}
