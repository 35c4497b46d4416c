// The margin buy-to-return page's code field: six digits look the stock up (request 3).
package cn.galvizo.gui.smt;

import android.text.Editable;
import android.text.TextWatcher;

final class StockCodeWatcher implements TextWatcher {
	private final CPageRzrqMqhq page;

	StockCodeWatcher(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 6) {
			page.requestType = 3;
			page.load();
		}
	}
}
