package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of the fund conversion's risk warning: nothing is sent. */
class ExchangeRiskCancelListener implements DialogInterface.OnClickListener {

	private final CPageFundExchange page;

	ExchangeRiskCancelListener(CPageFundExchange page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
