// The warrant exercise page's code field: six digits look the warrant up (its exercise code and
// price first, request 5, which goes on to the quote and the amount); a shorter code stops the
// live quote of the warrant shown before.
package cn.galvizo.gui.stock;

import android.text.Editable;
import android.text.TextWatcher;

final class StockCodeWatcher implements TextWatcher {
	private final CPageStockQZXQEntrust page;

	StockCodeWatcher(CPageStockQZXQEntrust page) {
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
			page.requestType = 5;
			page.load();
		} else if (page.quoteWatcher != null) {
			page.quoteWatcher.stop();
		}
	}
}
