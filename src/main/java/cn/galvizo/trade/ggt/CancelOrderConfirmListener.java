package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/** The cancel of the selected Stock Connect order was confirmed: it is sent (request type 1). */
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
