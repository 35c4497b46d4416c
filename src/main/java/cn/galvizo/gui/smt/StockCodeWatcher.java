package cn.galvizo.gui.smt;

import android.text.Editable;
import android.text.TextWatcher;

/** The 买券还券 page's code field: a complete six-character code queries its quote (request 3). */
class StockCodeWatcher implements TextWatcher {

	private final CPageRzrqMqhq page;

	StockCodeWatcher(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			page.requestType = 3;
			page.load();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
