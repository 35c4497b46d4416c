package cn.galvizo.gui.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** The ETF stock subscription's constituent code: a complete six-character code is looked up (request 7). */
class ConstituentCodeWatcher implements TextWatcher {

	private final CPageETFStockBuy page;

	ConstituentCodeWatcher(CPageETFStockBuy page, EditText edit) {
		this.page = page;
		edit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			page.requestType = 7;
			page.load();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
