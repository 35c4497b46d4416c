// The button of a 金自来 order's result: back to the list of contracts.
package cn.galvizo.gui.bjhg.jzl;

import android.content.DialogInterface;

/**
 * 委托已提交，回到合约列表。
 */
class OrderSubmittedListener implements DialogInterface.OnClickListener {
	private final CPageJZLSell page;

	OrderSubmittedListener(CPageJZLSell page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.backToPreEntrust();
	}
}
