// The margin buy-to-return page's code field losing focus: a complete code not looked up yet is looked up.
package cn.galvizo.gui.smt;

import android.view.View;

final class StockCodeFocusListener implements View.OnFocusChangeListener {
	private final CPageRzrqMqhq page;

	StockCodeFocusListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && page.selectedQuote == null && page.stockCodeEdit.getText().length() == 6) {
			page.requestType = 3;
			page.load();
		}
	}
}
