package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 确认 of the limit adjustment: sends it (request 30). */
class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final CPageAdjustLimit page;

	ConfirmClickListener(CPageAdjustLimit page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType2 = 30;
		page.load();
	}
}
