package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 确认 of a fund order's confirmation: sends the order (request 0). */
class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final CPageCFEntrust page;

	ConfirmClickListener(CPageCFEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
