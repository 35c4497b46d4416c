// 取消 of the warrant exercise page's confirmation: nothing is sent and the inputs stay.
package cn.galvizo.gui.stock;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(CPageStockQZXQEntrust page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
