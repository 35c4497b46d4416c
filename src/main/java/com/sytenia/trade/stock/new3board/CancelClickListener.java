// 取消 of a new third board order's confirmation: nothing is sent and the form stays.
package com.sytenia.trade.stock.new3board;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(CPageNew3BoardEntrust page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
