package com.sytenia.stock.account.jointcard;

import android.content.DialogInterface;

/** The cancel was taken: the applications are asked again from the first page, as 查询 does. */
class CancelSubmittedListener implements DialogInterface.OnClickListener {
	private final CPageJointCardOrderList page;

	CancelSubmittedListener(CPageJointCardOrderList page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.onClick(page.queryButton);
	}
}
