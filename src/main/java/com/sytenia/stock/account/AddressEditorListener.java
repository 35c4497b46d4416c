package com.sytenia.stock.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done on the address field submits the form as OK does. */
class AddressEditorListener implements TextView.OnEditorActionListener {
	private final CPageModifyUserinfo page;

	AddressEditorListener(CPageModifyUserinfo page) {
		this.page = page;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
			return false;
		}
		page.hideKeyboard();
		page.confirmModify();
		return true;
	}
}
