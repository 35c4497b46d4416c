// The button of the 天天利 order's result: closes it.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 关闭委托结果提示。
 */
class EntrustResultDialogListener implements DialogInterface.OnClickListener {
	private final CPageBJHGEntrust page;

	EntrustResultDialogListener(CPageBJHGEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
