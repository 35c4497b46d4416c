package cn.galvizo.gui.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** The fund conversion's in-fund code: a complete six-character code looks up its name (request 5). */
class CodeInputWatcher implements TextWatcher {

	private final CPageCFConvert page;

	CodeInputWatcher(CPageCFConvert page, EditText edit) {
		this.page = page;
		edit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			page.requestType = 5;
			page.load();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
