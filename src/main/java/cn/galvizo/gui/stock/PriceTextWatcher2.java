// The subscription price as the user types it: a valid price asks the most that can be subscribed
// at it (request 5).
package cn.galvizo.gui.stock;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceTextWatcher2 implements TextWatcher {
	private final CPageBuyNewStk page;

	PriceTextWatcher2(CPageBuyNewStk page) {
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
		if (!page.priceEdit.hasFocus() || page.newStkInfo == null) {
			return;
		}
		try {
			if (Double.parseDouble(s.toString()) > 0) {
				page.requestType = 5;
				page.load();
			}
		} catch (NumberFormatException e) {
			// an incomplete price asks nothing
		}
	}
}
