// The cancel button of a booking's cancel: the booking stays.
package cn.galvizo.gui.xjcp;

import android.content.DialogInterface;

/**
 * 不取消预约，关闭确认框。
 */
class CancelEntrustCancelListener implements DialogInterface.OnClickListener {
	private final CPageYYQXEntrust page;

	CancelEntrustCancelListener(CPageYYQXEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
