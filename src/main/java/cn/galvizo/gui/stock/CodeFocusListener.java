// The order page's code field losing focus: a complete code whose stock is not shown yet is looked up.
package cn.galvizo.gui.stock;

import android.view.View;

final class CodeFocusListener implements View.OnFocusChangeListener {
	private final CPageStockEntrust page;

	CodeFocusListener(CPageStockEntrust page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && page.stockQuote == null && page.codeEdit.getText().length() == 6) {
			page.requestType = 3;
			page.load();
		}
	}
}
