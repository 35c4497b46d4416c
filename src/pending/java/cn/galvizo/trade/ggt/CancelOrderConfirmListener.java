// The confirm button of a Hong Kong Connect order's cancel: sends the cancel of the row chosen.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 确认撤单：撤销所选委托（requestType 1）。
 */
class CancelOrderConfirmListener implements DialogInterface.OnClickListener {
	private final CPageCancelOrder page;

	CancelOrderConfirmListener(CPageCancelOrder page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 1;
		page.load();
	}
}
