package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund purchase's risk warning: places the order all the same. */
class EntrustRiskConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundEntrust page;

	EntrustRiskConfirmListener(CPageFundEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CPageFundEntrust.submitOrder(page);
	}
}
