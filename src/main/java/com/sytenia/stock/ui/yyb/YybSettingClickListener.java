package com.sytenia.stock.ui.yyb;

import android.view.View;

/** The map's setting button: opens the normal/satellite choice just below the button. */
final class YybSettingClickListener implements View.OnClickListener {

	private final YybMapActivity activity;

	YybSettingClickListener(YybMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		YybMapActivity.showSettingDialog(activity, location[1] + view.getHeight());
	}
}
