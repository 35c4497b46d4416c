package com.sytenia.stock.ui.yyb;

import android.app.AlertDialog;
import android.view.View;

/** "More areas": pick an area, then one of its cities (an area of one city is chosen at once). */
final class YybMoreAreasClickListener implements View.OnClickListener {

	private final YybListActivity activity;

	YybMoreAreasClickListener(YybListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.areaNames == null) {
			return;
		}
		activity.areaDialog = new AlertDialog.Builder(activity).setTitle("选择区域")
				.setItems(activity.areaNames, (dialog, area) -> {
					String[] cities = activity.areaCities[area];
					if (cities.length == 1) {
						YybListActivity.selectArea(activity, area, 0);
					} else {
						activity.areaDialog = new AlertDialog.Builder(activity).setTitle(activity.areaNames[area])
								.setItems(cities, (d, city) -> YybListActivity.selectArea(activity, area, city))
								.show();
					}
				}).show();
	}
}
