// 确认 of a new third board order's confirmation: the order is sent (request 0).
package com.sytenia.trade.stock.new3board;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final CPageNew3BoardEntrust page;

	ConfirmClickListener(CPageNew3BoardEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.requestType = 0;
		page.load();
	}
}
