package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 取消 of the 买券还券 confirmation: the dialog closes and nothing is sent. */
class CancelDialogListener implements DialogInterface.OnClickListener {

	private final CPageRzrqMqhq page;

	CancelDialogListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
