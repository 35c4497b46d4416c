package cn.galvizo.gui.bjhg.jzl;

import android.content.DialogInterface;

/** The buy-back order was not confirmed: the dialog closes and the form stays as typed. */
class CancelOrderListener implements DialogInterface.OnClickListener {
	private final CPageJZLSell page;

	CancelOrderListener(CPageJZLSell page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
