package cn.galvizo.gui.smt;

import android.view.View;

/** The 买券还券 page's code field: leaving it with a complete code queries the quote again (request 3). */
class StockCodeFocusListener implements View.OnFocusChangeListener {

	private final CPageRzrqMqhq page;

	StockCodeFocusListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus && page.stockCodeEdit.getText().length() == 6) {
			page.requestType = 3;
			page.load();
		}
	}
}
