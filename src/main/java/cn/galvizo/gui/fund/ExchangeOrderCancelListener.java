package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of the fund conversion's confirmation: nothing is sent. */
class ExchangeOrderCancelListener implements DialogInterface.OnClickListener {

	private final CPageFundExchange page;

	ExchangeOrderCancelListener(CPageFundExchange page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
