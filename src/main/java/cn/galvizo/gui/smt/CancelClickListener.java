package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 取消 of the limit adjustment: the dialog closes and nothing is sent. */
class CancelClickListener implements DialogInterface.OnClickListener {

	private final CPageAdjustLimit page;

	CancelClickListener(CPageAdjustLimit page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
