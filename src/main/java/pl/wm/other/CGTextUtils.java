package pl.wm.other;

public class CGTextUtils {

	// drops the BBCode [..] and HTML <..> tags of a description
	public static String textWithoutTags(String text) {
		return text.replaceAll("\\[[^\\]]*\\]|<[^>]*>", "");
	}
}
