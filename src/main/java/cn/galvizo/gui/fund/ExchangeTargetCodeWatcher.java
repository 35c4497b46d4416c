package cn.galvizo.gui.fund;

import android.text.Editable;
import android.text.TextWatcher;

/** The fund conversion's in-fund code: a complete code asks for that fund and the risk match (request 1). */
class ExchangeTargetCodeWatcher implements TextWatcher {

	private final CPageFundExchange page;

	ExchangeTargetCodeWatcher(CPageFundExchange page) {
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
			CPageFundExchange.queryTargetFund(page);
		}
	}
}
