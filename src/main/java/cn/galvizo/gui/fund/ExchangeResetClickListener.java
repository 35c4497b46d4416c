package cn.galvizo.gui.fund;

import android.view.View;

/** 重置 of the fund conversion: clears the form and loads the holdings again. */
class ExchangeResetClickListener implements View.OnClickListener {

	private final CPageFundExchange page;

	ExchangeResetClickListener(CPageFundExchange page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		CPageFundExchange.resetAndReload(page);
	}
}
