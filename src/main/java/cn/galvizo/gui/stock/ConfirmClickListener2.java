// 确认 of the subscription's confirmation: the subscription is sent (request 0).
package cn.galvizo.gui.stock;

import android.content.DialogInterface;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	private final CPageBuyNewStk page;

	ConfirmClickListener2(CPageBuyNewStk page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.requestType = 0;
		page.load();
	}
}
