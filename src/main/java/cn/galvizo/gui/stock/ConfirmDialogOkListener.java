// 确认 of the order page's confirmation: the order is sent (request 0).
package cn.galvizo.gui.stock;

import android.content.DialogInterface;

final class ConfirmDialogOkListener implements DialogInterface.OnClickListener {
	private final CPageStockEntrust page;

	ConfirmDialogOkListener(CPageStockEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.requestType = 0;
		page.load();
	}
}
