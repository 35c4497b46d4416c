package cn.galvizo.gui.smt;

import android.content.DialogInterface;

/** 网上投票 of the vote confirmation: sends the vote (request 0). */
class VoteConfirmListener implements DialogInterface.OnClickListener {

	private final CPageSmtVote page;

	VoteConfirmListener(CPageSmtVote page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
