package cn.galvizo.gui.smt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The 买券还券 page's price field: a typed price makes the shown most-to-buy stale, so it is cleared
 * until the field is left (EntrustPriceFocusListener) or a level is tapped, which ask again.
 */
class EntrustPriceWatcher implements TextWatcher {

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
		if (page.bsType == 'B' && page.entrustPriceEdit.hasFocus()) {
			page.maxTradeView.setText("");
		}
	}
}
