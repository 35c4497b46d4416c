// The cancel button of a vote declaration: nothing is sent.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 取消投票申报，关闭确认框。
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final CPageVote page;

	CancelClickListener(CPageVote page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
