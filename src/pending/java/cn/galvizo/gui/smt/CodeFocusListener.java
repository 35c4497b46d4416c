// The vote page's code field losing focus: the soft keyboard goes away.
package cn.galvizo.gui.smt;

import android.view.View;

final class CodeFocusListener implements View.OnFocusChangeListener {
	private final CPageSmtVote page;

	CodeFocusListener(CPageSmtVote page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			page.hideKeyboard();
		}
	}
}
