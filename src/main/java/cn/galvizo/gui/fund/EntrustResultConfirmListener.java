package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the fund purchase's result: clears the form and loads the cash again. */
class EntrustResultConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundEntrust page;

	EntrustResultConfirmListener(CPageFundEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CPageFundEntrust.resetAndReload(page);
	}
}
