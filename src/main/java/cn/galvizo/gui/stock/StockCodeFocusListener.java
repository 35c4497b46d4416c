// The warrant exercise page's code field losing focus: a complete code not looked up yet is looked up.
package cn.galvizo.gui.stock;

import android.view.View;

final class StockCodeFocusListener implements View.OnFocusChangeListener {
	private final CPageStockQZXQEntrust page;

	StockCodeFocusListener(CPageStockQZXQEntrust page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && page.aStockQuoteMsg == null && page.stockCodeEdit.getText().length() == 6) {
			page.requestType = 5;
			page.load();
		}
	}
}
