package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确定 of the dividend-method confirmation: sends the change (request 1). */
class ShareSetConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundShareSet page;

	ShareSetConfirmListener(CPageFundShareSet page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 1;
		page.load();
	}
}
