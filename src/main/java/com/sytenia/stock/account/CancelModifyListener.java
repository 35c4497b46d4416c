package com.sytenia.stock.account;

import android.content.DialogInterface;

/** The new contact details were not confirmed: the dialog closes and the form stays as typed. */
class CancelModifyListener implements DialogInterface.OnClickListener {
	private final CPageModifyUserinfo page;

	CancelModifyListener(CPageModifyUserinfo page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
