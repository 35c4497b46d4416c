package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund redemption's result: clears the form and loads the holdings again. */
class RedeemResultListener implements DialogInterface.OnClickListener {

	private final CPageFundRedeem page;

	RedeemResultListener(CPageFundRedeem page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.resetPage();
	}
}
