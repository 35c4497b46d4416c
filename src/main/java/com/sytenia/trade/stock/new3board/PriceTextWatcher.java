// The price of a new third board order form as typed: the maximum amount shown was for the old
// price, so it is cleared until the price is left (PriceFocusListener asks it again).
package com.sytenia.trade.stock.new3board;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceTextWatcher implements TextWatcher {
	private final CPageNew3BoardEntrust page;

	PriceTextWatcher(CPageNew3BoardEntrust page) {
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
		if (page.priceEdit.hasFocus() && page.canQueryMaxAmount() && page.maxAmountView != null) {
			page.maxAmountView.setText("");
		}
	}
}
