package com.sytenia.stock.ui.yyb;

import android.view.View;

import com.sytenia.stock.R;

/** The map's traffic button: turns the traffic layer on or off; the button is highlighted while on. */
final class YybTrafficClickListener implements View.OnClickListener {

	private final YybMapActivity activity;

	YybTrafficClickListener(YybMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		boolean on = !activity.mapView.isTraffic();
		activity.mapView.setTraffic(on);
		activity.trafficButton.setBackgroundImg(on ? R.drawable.map_setting_view_btn_highlighted : 0);
	}
}
