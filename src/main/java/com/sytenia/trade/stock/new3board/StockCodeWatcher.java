// The code field of a new third board order form: six digits look the stock up (request 3);
// changing the code of a stock shown clears the form but the code and stops its live quote.
package com.sytenia.trade.stock.new3board;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class StockCodeWatcher implements TextWatcher {
	private final CPageNew3BoardEntrust page;

	StockCodeWatcher(CPageNew3BoardEntrust page, EditText codeEdit) {
		this.page = page;
		codeEdit.addTextChangedListener(this);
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
		} else if (page.selectedStock != null) {
			if (page.tradeSession != null) {
				page.tradeSession.stop();
			}
			page.resetForm(true);
		}
	}
}
