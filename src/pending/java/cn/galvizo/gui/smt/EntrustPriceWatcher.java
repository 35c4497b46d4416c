// The margin buy-to-return page's price as typed: no more decimals than the stock's prices have.
package cn.galvizo.gui.smt;

import android.text.Editable;
import android.text.TextWatcher;

final class EntrustPriceWatcher implements TextWatcher {
	private final CPageRzrqMqhq page;

	EntrustPriceWatcher(CPageRzrqMqhq page) {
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
		if (page.selectedQuote == null) {
			return;
		}
		int dot = s.toString().indexOf('.');
		int digits = page.selectedQuote.priceDigits;
		if (dot >= 0 && s.length() - dot - 1 > digits) {
			s.delete(dot + (digits > 0 ? digits + 1 : 0), s.length());
		}
	}
}
