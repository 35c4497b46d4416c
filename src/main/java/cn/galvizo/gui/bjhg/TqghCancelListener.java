// The cancel button of a stop of renewal or an early buyback: nothing is sent.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 取消操作，关闭确认框。
 */
class TqghCancelListener implements DialogInterface.OnClickListener {
	private final CPageTQGHEntrust page;

	TqghCancelListener(CPageTQGHEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
