package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of the fund redemption's confirmation: nothing is sent. */
class RedeemCancelListener implements DialogInterface.OnClickListener {

	private final CPageFundRedeem page;

	RedeemCancelListener(CPageFundRedeem page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
