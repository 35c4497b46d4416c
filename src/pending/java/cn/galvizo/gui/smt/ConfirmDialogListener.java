// 确认 of the margin buy-to-return order's confirmation: the order is sent (request 0).
package cn.galvizo.gui.smt;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private final CPageRzrqMqhq page;

	ConfirmDialogListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.requestType = 0;
		page.load();
	}
}
