// 取消 of the credit limit adjustment's confirmation: nothing is sent.
package cn.galvizo.gui.smt;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(CPageAdjustLimit page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
