// The cancel button of a cancel declaration: nothing is sent.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 不撤销申报，关闭确认框。
 */
class CancelActionDismissListener implements DialogInterface.OnClickListener {
	private final CPageCancelAction page;

	CancelActionDismissListener(CPageCancelAction page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
