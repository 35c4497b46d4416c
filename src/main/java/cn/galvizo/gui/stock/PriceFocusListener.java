// The order page's price field losing focus: a buy's maximum quantity is asked for the new price.
package cn.galvizo.gui.stock;

import android.view.View;

final class PriceFocusListener implements View.OnFocusChangeListener {
	private final CPageStockEntrust page;

	PriceFocusListener(CPageStockEntrust page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && page.bsFlag == 'B' && page.priceEdit.getText().length() > 0) {
			page.requestType = 4;
			page.load();
		}
	}
}
