// The warrant exercise page's price as typed: no more decimals than the warrant's prices have.
package cn.galvizo.gui.stock;

import android.text.Editable;
import android.text.TextWatcher;

final class EntrustPriceWatcher implements TextWatcher {
	private final CPageStockQZXQEntrust page;

	EntrustPriceWatcher(CPageStockQZXQEntrust page) {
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
		// Without a quote, the number of decimals is unknown, so any text is kept.
		if (page.aStockQuoteMsg == null) {
			return;
		}
		int dot = s.toString().indexOf('.');
		int digits = page.aStockQuoteMsg.priceDigits;
		if (dot >= 0 && s.length() - dot - 1 > digits) {
			// Cuts the extra decimals, and with 0 decimals the dot as well: with 2 digits, "1.234"
			// has its dot at 1 and is cut from index 4, giving "1.23".
			s.delete(dot + (digits > 0 ? digits + 1 : 0), s.length());
		}
	}
}
