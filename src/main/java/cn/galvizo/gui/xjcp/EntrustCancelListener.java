// The cancel button of a withdrawal booking: nothing is sent.
package cn.galvizo.gui.xjcp;

import android.content.DialogInterface;

/**
 * 取消预约取款，关闭确认框。
 */
class EntrustCancelListener implements DialogInterface.OnClickListener {
	private final CPageYYQKEntrust page;

	EntrustCancelListener(CPageYYQKEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
