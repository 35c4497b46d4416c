// The price field of a new third board order form losing focus: the maximum amount is asked for the
// new price where the form may ask it.
package com.sytenia.trade.stock.new3board;

import android.view.View;

final class PriceFocusListener implements View.OnFocusChangeListener {
	private final CPageNew3BoardEntrust page;

	PriceFocusListener(CPageNew3BoardEntrust page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && page.selectedStock != null && page.canQueryMaxAmount()) {
			page.requestType = 4;
			page.load();
		}
	}
}
