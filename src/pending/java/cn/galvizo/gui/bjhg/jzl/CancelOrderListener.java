// The cancel button of a 金自来 contract's order: nothing is sent.
package cn.galvizo.gui.bjhg.jzl;

import android.content.DialogInterface;

/**
 * 取消委托，关闭确认框。
 */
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
