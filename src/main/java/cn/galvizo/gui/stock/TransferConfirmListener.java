package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The inner transfer was confirmed: it is sent (request type 2). */
class TransferConfirmListener implements DialogInterface.OnClickListener {
	private final CPageMoneyInnerTransfer page;

	TransferConfirmListener(CPageMoneyInnerTransfer page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 2;
		page.load();
	}
}
