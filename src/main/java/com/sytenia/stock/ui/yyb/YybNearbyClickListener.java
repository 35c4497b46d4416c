package com.sytenia.stock.ui.yyb;

import android.view.View;

/** The map's "nearby" button: searches the branches around the device again. */
final class YybNearbyClickListener implements View.OnClickListener {

	private final YybMapActivity activity;

	YybNearbyClickListener(YybMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		YybActivity.useNearbySearch = true;
		activity.startSearch(activity);
	}
}
