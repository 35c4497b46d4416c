// The confirm button of a cash product's withdrawal booking: sends the booking.
package cn.galvizo.gui.xjcp;

import android.content.DialogInterface;

/**
 * 确认后发送预约取款（requestType 0）。
 */
class EntrustConfirmListener implements DialogInterface.OnClickListener {
	private final CPageYYQKEntrust page;

	EntrustConfirmListener(CPageYYQKEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
