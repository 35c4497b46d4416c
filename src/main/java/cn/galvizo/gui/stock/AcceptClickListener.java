package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** A permission's page was accepted: its next page shows, and after the last one the change is sent. */
class AcceptClickListener implements DialogInterface.OnClickListener {
	private final CPageSetRight page;

	AcceptClickListener(CPageSetRight page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.showNextPage();
	}
}
