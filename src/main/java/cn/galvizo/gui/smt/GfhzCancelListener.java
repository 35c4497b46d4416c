package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 取消 of the 股份划转 confirmation: the dialog closes and nothing is sent. */
class GfhzCancelListener implements DialogInterface.OnClickListener {

	private final CPageRzrqGfhz page;

	GfhzCancelListener(CPageRzrqGfhz page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
