// The confirm button of a vote declaration: sends it.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 确认后提交投票申报。
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final CPageVote page;

	ConfirmClickListener(CPageVote page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.submitVote();
	}
}
