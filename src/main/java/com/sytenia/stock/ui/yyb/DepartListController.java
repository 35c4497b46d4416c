/*
 * Turns a branch search result into the rows of a two-line list: setResult keeps the result and
 * whether it came from a nearby search, and refresh rebuilds the list's adapter from them, so the
 * list changes only when refresh is called.
 */
package com.sytenia.stock.ui.yyb;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The list of branches found: name, then address; a nearby search adds each branch's distance. */
final class DepartListController {

	private final YybListActivity activity;
	private final ListView listView;
	private CloudSearchResult result = null;
	private boolean nearby = false;

	DepartListController(YybListActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	void setResult(CloudSearchResult result, boolean nearby) {
		this.result = result;
		this.nearby = nearby;
	}

	void refresh() {
		List<Map<String, String>> rows = new ArrayList<>();
		// With no result yet, refresh still sets an adapter with no rows, which empties the list.
		if (result != null) {
			for (CloudPoiInfo poi : result.poiList) {
				Map<String, String> row = new HashMap<>();
				row.put("title", poi.title);
				row.put("address", nearby ? poi.address + "  " + formatDistance(poi.distance) : poi.address);
				rows.add(row);
			}
		}
		listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
				new String[] {"title", "address"}, new int[] {android.R.id.text1, android.R.id.text2}));
	}

	/** 850 metres is "850米", 1234 metres "1.2公里". */
	static String formatDistance(int metres) {
		// Locale.US keeps the decimal mark a dot whatever the device's locale; 999 is the largest
		// distance still shown in metres.
		return metres < 1000 ? metres + "米" : String.format(Locale.US, "%.1f公里", metres / 1000.0);
	}
}
