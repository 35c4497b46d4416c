package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of the dividend-method confirmation: nothing is sent. */
class ShareSetCancelListener implements DialogInterface.OnClickListener {

	private final CPageFundShareSet page;

	ShareSetCancelListener(CPageFundShareSet page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
