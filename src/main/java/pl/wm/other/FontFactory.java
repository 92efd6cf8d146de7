package pl.wm.other;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontFactory {

	private static FontFactory instance = new FontFactory();
	private HashMap<String, Typeface> fontMap;

	private FontFactory() {
		fontMap = new HashMap<String, Typeface>();
	}

	public static FontFactory getInstance() {
		return instance;
	}

	// the font file of that name in assets, read once; no name gives the default font
	public Typeface getFont(String name, Context context) {
		if (name == null) {
			return Typeface.DEFAULT;
		}
		Typeface font = fontMap.get(name);
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), name);
			fontMap.put(name, font);
		}
		return font;
	}
}
