/*
 * Switches the map between normal and satellite view from the setting panel. The satellite flag
 * fixed at construction decides which view a click selects, so one onClick serves both buttons.
 * Each click highlights the chosen button, clears the other one's background with 0, and closes
 * the setting dialog when one is open.
 */
package com.sytenia.stock.ui.yyb;

import android.view.View;

import cn.galvizo.ctrl.ImageButton;

import com.sytenia.stock.R;

/**
 * The setting panel's normal map button (and, through YybSatelliteMapClickListener, the satellite one):
 * switches the map, highlights the chosen button and closes the panel.
 */
class YybNormalMapClickListener implements View.OnClickListener {

	private final YybMapActivity activity;
	private final ImageButton normalButton;
	private final ImageButton satelliteButton;
	/**
	 * False for the normal button, through the three-argument constructor, and true for the
	 * satellite subclass.
	 */
	private final boolean satellite;

	YybNormalMapClickListener(YybMapActivity activity, ImageButton normalButton, ImageButton satelliteButton) {
		this(activity, normalButton, satelliteButton, false);
	}

	YybNormalMapClickListener(YybMapActivity activity, ImageButton normalButton, ImageButton satelliteButton, boolean satellite) {
		this.activity = activity;
		this.normalButton = normalButton;
		this.satelliteButton = satelliteButton;
		this.satellite = satellite;
	}

	@Override
	public final void onClick(View view) {
		activity.mapView.setSatellite(satellite);
		normalButton.setBackgroundImg(satellite ? 0 : R.drawable.map_setting_view_btn_highlighted);
		satelliteButton.setBackgroundImg(satellite ? R.drawable.map_setting_view_btn_highlighted : 0);
		if (activity.settingDialog != null) {
			activity.settingDialog.dismiss();
		}
	}
}
