package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 取消 of the vote confirmation: the dialog closes and nothing is sent. */
class VoteCancelListener implements DialogInterface.OnClickListener {

	private final CPageSmtVote page;

	VoteCancelListener(CPageSmtVote page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
