package com.sytenia.stock.account;

import android.content.DialogInterface;

/** The new contact details were confirmed: they are sent (step 0x1e). */
class ConfirmModifyListener implements DialogInterface.OnClickListener {
	private final CPageModifyUserinfo page;

	ConfirmModifyListener(CPageModifyUserinfo page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.step = 0x1e;
		page.load();
	}
}
