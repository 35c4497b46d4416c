package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund conversion's confirmation: the risk match is checked, then the order placed. */
class ExchangeOrderConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundExchange page;

	ExchangeOrderConfirmListener(CPageFundExchange page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CPageFundExchange.confirmRiskAndSubmit(page);
	}
}
