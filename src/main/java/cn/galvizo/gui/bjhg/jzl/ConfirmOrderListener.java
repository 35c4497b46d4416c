// The confirm button of a 金自来 contract's order (early buyback, booking, renewal adjustment): sends it.
package cn.galvizo.gui.bjhg.jzl;

import android.content.DialogInterface;

/**
 * 确认后发送金自来合约委托（requestType 0）。
 */
class ConfirmOrderListener implements DialogInterface.OnClickListener {
	private final CPageJZLSell page;

	ConfirmOrderListener(CPageJZLSell page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
