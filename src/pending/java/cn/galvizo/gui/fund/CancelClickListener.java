// 取消 of a fund order's confirmation: nothing is sent and the form stays.
package cn.galvizo.gui.fund;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(CPageCFEntrust page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
