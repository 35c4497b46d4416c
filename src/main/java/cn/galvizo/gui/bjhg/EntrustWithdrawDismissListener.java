// The cancel button of a withdrawal: the orders stay.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 不撤单，关闭确认框。
 */
class EntrustWithdrawDismissListener implements DialogInterface.OnClickListener {
	private final CPageBJHGQueryEntrust page;

	EntrustWithdrawDismissListener(CPageBJHGQueryEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
