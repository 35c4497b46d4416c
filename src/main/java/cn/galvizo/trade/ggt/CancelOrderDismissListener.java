package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/** The order is not cancelled: the dialog closes. */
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
