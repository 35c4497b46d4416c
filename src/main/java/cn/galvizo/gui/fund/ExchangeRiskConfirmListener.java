package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund conversion's risk warning: places the order all the same. */
class ExchangeRiskConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundExchange page;

	ExchangeRiskConfirmListener(CPageFundExchange page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CPageFundExchange.submitOrder(page);
	}
}
