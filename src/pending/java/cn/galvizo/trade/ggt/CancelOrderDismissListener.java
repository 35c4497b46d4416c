// The cancel button of an order's cancel: the order stays.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 不撤单，关闭确认框。
 */
class CancelOrderDismissListener implements DialogInterface.OnClickListener {
	private final CPageCancelOrder page;

	CancelOrderDismissListener(CPageCancelOrder page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
