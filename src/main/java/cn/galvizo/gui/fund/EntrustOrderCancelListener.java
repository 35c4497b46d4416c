package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of the fund purchase's confirmation: nothing is sent. */
class EntrustOrderCancelListener implements DialogInterface.OnClickListener {

	private final CPageFundEntrust page;

	EntrustOrderCancelListener(CPageFundEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
