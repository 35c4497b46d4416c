package cn.galvizo.gui.fund;

import android.text.Editable;
import android.text.TextWatcher;

/** The fund purchase's code: a complete six-character code asks for the fund, the cash and the risk match (request 2). */
class EntrustFundCodeWatcher implements TextWatcher {

	private final CPageFundEntrust page;

	EntrustFundCodeWatcher(CPageFundEntrust page) {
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
			CPageFundEntrust.selectFundInfoRequest(page);
			page.load();
		}
	}
}
