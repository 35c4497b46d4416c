package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The inner transfer was not confirmed: the dialog closes and what was typed stays. */
class TransferCancelListener implements DialogInterface.OnClickListener {
	private final CPageMoneyInnerTransfer page;

	TransferCancelListener(CPageMoneyInnerTransfer page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
