// One entry of a legacy menu: key and title.
package com.sytenia.stock.data;

/** One entry of a legacy menu (a tab of a frame, a row of the "more" list): its key and its title. */
public final class MenuEntry {
	/** What the entry opens (update, lltj, cssz, recommend, newscontent...). */
	public String key;
	/** The text shown. */
	public String title;

	public MenuEntry(String key, String title) {
		this.key = key;
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
