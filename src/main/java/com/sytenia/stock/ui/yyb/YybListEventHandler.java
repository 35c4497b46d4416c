package com.sytenia.stock.ui.yyb;

import android.content.Context;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's areas: read once from the yyb_areas resource ("area:city|city"), then the title shows
 * the chosen area and city and "more areas" offers them.
 */
final class YybListEventHandler implements YybResultHandler {

	private final YybListActivity activity;
	private final Context context;
	private boolean loaded = false;

	YybListEventHandler(YybListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void resume() {
		if (loaded) {
			return;
		}
		List<YybArea> areas = new ArrayList<>();
		for (String item : context.getResources().getStringArray(R.array.yyb_areas)) {
			int colon = item.indexOf(':');
			areas.add(new YybArea(item.substring(0, colon), item.substring(colon + 1)));
		}
		YybListActivity.setAreas(activity, areas);
		YybListActivity.initMoreAreasListener(activity);
		activity.showSelectedAreaName();
		loaded = true;
	}
}
