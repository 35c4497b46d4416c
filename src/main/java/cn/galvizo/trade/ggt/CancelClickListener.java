// 取消 of the HK vote's confirmation: nothing is sent.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(CPageVote page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
