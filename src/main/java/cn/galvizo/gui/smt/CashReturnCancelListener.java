package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 取消 of the cash repayment confirmation: the dialog closes and nothing is sent. */
class CashReturnCancelListener implements DialogInterface.OnClickListener {

	private final CPageSmtCashReturn page;

	CashReturnCancelListener(CPageSmtCashReturn page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
