package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund redemption's confirmation: sends the redemption (request 1). */
class RedeemConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundRedeem page;

	RedeemConfirmListener(CPageFundRedeem page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 1;
		page.load();
	}
}
