package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 确认 of the 股份划转 confirmation: sends the transfer (request 0). */
class GfhzConfirmListener implements DialogInterface.OnClickListener {

	private final CPageRzrqGfhz page;

	GfhzConfirmListener(CPageRzrqGfhz page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
