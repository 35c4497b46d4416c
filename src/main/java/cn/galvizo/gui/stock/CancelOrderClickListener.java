// 取消 of the subscription's confirmation: nothing is sent.
package cn.galvizo.gui.stock;

import android.content.DialogInterface;

final class CancelOrderClickListener implements DialogInterface.OnClickListener {
	CancelOrderClickListener(CPageBuyNewStk page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
