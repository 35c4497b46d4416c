// The margin buy-to-return page's price field losing focus: a buy's maximum quantity is asked for the new price.
package cn.galvizo.gui.smt;

import android.view.View;

final class EntrustPriceFocusListener implements View.OnFocusChangeListener {
	private final CPageRzrqMqhq page;

	EntrustPriceFocusListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && page.bsType == 'B' && page.entrustPriceEdit.getText().length() > 0) {
			page.requestType = 4;
			page.load();
		}
	}
}
