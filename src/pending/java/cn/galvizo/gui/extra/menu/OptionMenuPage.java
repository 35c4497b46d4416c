package cn.galvizo.gui.extra.menu;

import android.view.Menu;
import android.view.MenuItem;

/**
 * A trade page with its own options menu: the trade screen lets it fill the menu and hands it the
 * chosen item.
 */
public interface OptionMenuPage {
	void createMenu(Menu menu);

	void onMenuItemSelected(MenuItem item);
}
