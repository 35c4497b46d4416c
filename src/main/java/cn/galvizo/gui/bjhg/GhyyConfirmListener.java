// The confirm button of the early-repurchase booking: sends the booking.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 确认后发送提前购回预约（requestType 0）。
 */
class GhyyConfirmListener implements DialogInterface.OnClickListener {
	private final CPageBJHGGhyy page;

	GhyyConfirmListener(CPageBJHGGhyy page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
