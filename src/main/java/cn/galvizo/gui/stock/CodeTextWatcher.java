// The order page's code field: six digits look the stock up; editing the code of a stock already
// shown clears what was shown of it.
package cn.galvizo.gui.stock;

import android.text.Editable;
import android.text.TextWatcher;

final class CodeTextWatcher implements TextWatcher {
	private final CPageStockEntrust page;

	CodeTextWatcher(CPageStockEntrust page) {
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
		} else if (page.stockQuote != null) {
			if (page.tradeSession != null) {
				page.tradeSession.stop();
			}
			page.resetInputs(true);
		}
	}
}
