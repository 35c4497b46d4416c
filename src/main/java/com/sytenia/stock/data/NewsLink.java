// A legacy menu key that names a news text's address.
package com.sytenia.stock.data;

/**
 * A menu key that opens a news text: "newscontent", a separator (':', '=', '|' or a space) and the
 * address of the text.
 */
public final class NewsLink {
	public static final String PREFIX = "newscontent";
	/** The address of the text; empty when the key names none. */
	public String url = "";

	public static NewsLink parse(String key) {
		NewsLink link = new NewsLink();
		String rest = key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
		int start = 0;
		while (start < rest.length() && ":=| ".indexOf(rest.charAt(start)) >= 0) {
			start++;
		}
		link.url = rest.substring(start).trim();
		return link;
	}
}
