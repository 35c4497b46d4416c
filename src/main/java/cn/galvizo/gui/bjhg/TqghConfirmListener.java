// The confirm button of a stop of renewal or an early buyback: sends it for the row tapped.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 确认后发送终止续做或提前购回委托（requestType 0）。
 */
class TqghConfirmListener implements DialogInterface.OnClickListener {
	private final CPageTQGHEntrust page;

	TqghConfirmListener(CPageTQGHEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
