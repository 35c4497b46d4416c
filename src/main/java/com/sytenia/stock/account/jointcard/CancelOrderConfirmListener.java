package com.sytenia.stock.account.jointcard;

import android.content.DialogInterface;

/** The cancel of the selected application was confirmed: it is sent. */
class CancelOrderConfirmListener implements DialogInterface.OnClickListener {
	private final CPageJointCardOrderList page;

	CancelOrderConfirmListener(CPageJointCardOrderList page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.cancelOrder();
	}
}
