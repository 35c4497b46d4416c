// The confirm button of a corporate action's cancel declaration: sends it.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 确认后提交公司行为撤销申报。
 */
class CancelActionConfirmListener implements DialogInterface.OnClickListener {
	private final CPageCancelAction page;

	CancelActionConfirmListener(CPageCancelAction page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.sendCancelRequest();
	}
}
