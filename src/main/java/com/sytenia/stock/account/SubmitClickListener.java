package com.sytenia.stock.account;

import android.view.View;

/** OK of the contact details: the form is checked and, when it passes, confirmed. */
class SubmitClickListener implements View.OnClickListener {
	private final CPageModifyUserinfo page;

	SubmitClickListener(CPageModifyUserinfo page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.hideKeyboard();
		page.confirmModify();
	}
}
