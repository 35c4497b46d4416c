package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 确定 of the cash repayment confirmation: sends the repayment (request 2). */
class CashReturnConfirmListener implements DialogInterface.OnClickListener {

	private final CPageSmtCashReturn page;

	CashReturnConfirmListener(CPageSmtCashReturn page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.cashRequestType = 2;
		page.load();
	}
}
