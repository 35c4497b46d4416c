package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the dividend-method result: clears the form and loads the holdings again. */
class ShareSetResultListener implements DialogInterface.OnClickListener {

	private final CPageFundShareSet page;

	ShareSetResultListener(CPageFundShareSet page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.resetPage();
	}
}
