// The confirm button of a 天天利 order's withdrawal: sends the withdrawal of the rows chosen.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 确认撤单：以撤单请求（requestType 1）撤销选中的委托。
 */
class EntrustWithdrawConfirmListener implements DialogInterface.OnClickListener {
	private final CPageBJHGQueryEntrust page;

	EntrustWithdrawConfirmListener(CPageBJHGQueryEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 1;
		page.load();
	}
}
