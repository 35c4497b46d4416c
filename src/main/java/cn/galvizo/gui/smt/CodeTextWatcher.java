package cn.galvizo.gui.smt;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The vote page's vote code: once all six characters are in, the input moves on to the next field (议案代码). */
class CodeTextWatcher implements TextWatcher {

	private final CPageSmtVote page;

	CodeTextWatcher(CPageSmtVote page) {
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
		if (s.length() == 6 && page.codeEdit.hasFocus()) {
			View next = page.codeEdit.focusSearch(View.FOCUS_DOWN);
			if (next != null) {
				next.requestFocus();
			}
		}
	}
}
