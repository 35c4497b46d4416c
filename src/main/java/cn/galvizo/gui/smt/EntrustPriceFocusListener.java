package cn.galvizo.gui.smt;

import android.view.View;

/** The 买券还券 page's price field: leaving it on the buy side asks for the most that can be bought at that price (request 4). */
class EntrustPriceFocusListener implements View.OnFocusChangeListener {

	private final CPageRzrqMqhq page;

	EntrustPriceFocusListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus && page.bsType == 'B' && page.quoteLoaded
				&& page.entrustPriceEdit.getText().length() > 0) {
			page.requestType = 4;
			page.load();
		}
	}
}
