// The confirm button of a booking's cancel: sends the cancel of the row tapped.
package cn.galvizo.gui.xjcp;

import android.content.DialogInterface;

/**
 * 确认后发送所点预约的取消（requestType 1）。
 */
class CancelEntrustConfirmListener implements DialogInterface.OnClickListener {
	private final CPageYYQXEntrust page;

	CancelEntrustConfirmListener(CPageYYQXEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 1;
		page.load();
	}
}
