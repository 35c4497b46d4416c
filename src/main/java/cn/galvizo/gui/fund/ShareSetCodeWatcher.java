package cn.galvizo.gui.fund;

import android.text.Editable;
import android.text.TextWatcher;

/** The dividend-method page's code: a complete code shows the held fund it names. */
class ShareSetCodeWatcher implements TextWatcher {

	private final CPageFundShareSet page;

	ShareSetCodeWatcher(CPageFundShareSet page) {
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
			page.matchFundCode();
		}
	}
}
