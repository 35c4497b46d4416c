package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of the fund purchase's risk warning: nothing is sent. */
class EntrustRiskCancelListener implements DialogInterface.OnClickListener {

	private final CPageFundEntrust page;

	EntrustRiskCancelListener(CPageFundEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
