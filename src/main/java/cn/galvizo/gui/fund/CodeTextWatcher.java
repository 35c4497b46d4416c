package cn.galvizo.gui.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** The tender offer page's code field: a complete six-character code is looked up (request 3). */
class CodeTextWatcher implements TextWatcher {

	private final CPageOfferEntrust page;

	CodeTextWatcher(CPageOfferEntrust page, EditText edit) {
		this.page = page;
		edit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			page.requestType = 3;
			page.load();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
