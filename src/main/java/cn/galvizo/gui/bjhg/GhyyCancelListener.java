// The cancel button of the early-repurchase booking: nothing is sent.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 取消预约，关闭确认框。
 */
class GhyyCancelListener implements DialogInterface.OnClickListener {
	private final CPageBJHGGhyy page;

	GhyyCancelListener(CPageBJHGGhyy page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
