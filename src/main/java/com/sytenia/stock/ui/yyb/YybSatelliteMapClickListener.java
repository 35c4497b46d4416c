/*
 * Passes true as the satellite flag, so the inherited click selects satellite view and highlights
 * this button.
 */
package com.sytenia.stock.ui.yyb;

import cn.galvizo.ctrl.ImageButton;

/** The setting panel's satellite map button. */
final class YybSatelliteMapClickListener extends YybNormalMapClickListener {

	YybSatelliteMapClickListener(YybMapActivity activity, ImageButton normalButton, ImageButton satelliteButton) {
		super(activity, normalButton, satelliteButton, true);
	}
}
