package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of a fund order's confirmation: the dialog closes and nothing is sent. */
class CancelClickListener implements DialogInterface.OnClickListener {

	private final CPageCFEntrust page;

	CancelClickListener(CPageCFEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
