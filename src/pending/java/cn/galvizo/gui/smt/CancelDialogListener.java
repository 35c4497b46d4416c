// 取消 of the margin buy-to-return order's confirmation: nothing is sent and the inputs stay.
package cn.galvizo.gui.smt;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(CPageRzrqMqhq page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
