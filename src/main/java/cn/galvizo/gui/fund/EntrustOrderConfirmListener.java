package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund purchase's confirmation: the risk match is checked, then the order placed. */
class EntrustOrderConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundEntrust page;

	EntrustOrderConfirmListener(CPageFundEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CPageFundEntrust.confirmRiskAndSubmit(page);
	}
}
