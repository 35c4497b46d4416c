package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 确认 of the 买券还券 confirmation: sends the order (request 0). */
class ConfirmDialogListener implements DialogInterface.OnClickListener {

	private final CPageRzrqMqhq page;

	ConfirmDialogListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
