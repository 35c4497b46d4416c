// The order page's price as the user types it: the maximum quantity shown was for the old price,
// so it is cleared until the price is left (PriceFocusListener asks it again).
package cn.galvizo.gui.stock;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceTextWatcher implements TextWatcher {
	private final CPageStockEntrust page;

	PriceTextWatcher(CPageStockEntrust page) {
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
		if (page.priceEdit.hasFocus() && page.bsFlag == 'B') {
			page.maxTradeView.setText("");
		}
	}
}
