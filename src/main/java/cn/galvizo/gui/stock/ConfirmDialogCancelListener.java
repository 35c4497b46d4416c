// 取消 of the order page's confirmation: nothing is sent and the inputs stay for a correction.
package cn.galvizo.gui.stock;

import android.content.DialogInterface;

final class ConfirmDialogCancelListener implements DialogInterface.OnClickListener {
	ConfirmDialogCancelListener(CPageStockEntrust page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
