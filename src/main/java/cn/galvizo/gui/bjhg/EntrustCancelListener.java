// The cancel button of the 天天利 buy order: the form stays as typed.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 取消委托，关闭确认框，表单保持不变。
 */
class EntrustCancelListener implements DialogInterface.OnClickListener {
	private final CPageBJHGEntrust page;

	EntrustCancelListener(CPageBJHGEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
