package cn.galvizo.gui.smt;

import android.view.View;

/** The vote page's vote code: entering the field selects the code there, so a new one replaces it. */
class CodeFocusListener implements View.OnFocusChangeListener {

	private final CPageSmtVote page;

	CodeFocusListener(CPageSmtVote page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			page.codeEdit.selectAll();
		}
	}
}
