// The cancel button of a booking's cancel: the booking stays.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 不取消预约，关闭确认框。
 */
class YyqxCancelDismissListener implements DialogInterface.OnClickListener {
	private final CPageBJHGQryYyqx page;

	YyqxCancelDismissListener(CPageBJHGQryYyqx page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
