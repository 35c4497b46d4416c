package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** The new cost price was taken: the fund holdings are asked again to show it. */
class CostSubmittedListener implements DialogInterface.OnClickListener {

	private final CPageFundQueryShare page;

	CostSubmittedListener(CPageFundQueryShare page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.onDataLoaded();
	}
}
