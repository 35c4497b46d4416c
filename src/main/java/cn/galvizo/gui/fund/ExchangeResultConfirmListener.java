package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund conversion's result: clears the form and loads the holdings again. */
class ExchangeResultConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundExchange page;

	ExchangeResultConfirmListener(CPageFundExchange page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CPageFundExchange.resetAndReload(page);
	}
}
