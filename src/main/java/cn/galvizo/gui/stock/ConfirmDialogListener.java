// 确认 of the warrant exercise page's confirmation: the order is sent (request 0).
package cn.galvizo.gui.stock;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private final CPageStockQZXQEntrust page;

	ConfirmDialogListener(CPageStockQZXQEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.requestType = 0;
		page.load();
	}
}
