package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The new cost price was taken: the holdings are asked again to show it. */
class CostSubmittedListener implements DialogInterface.OnClickListener {
	private final CPageQueryMyStocks page;

	CostSubmittedListener(CPageQueryMyStocks page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.onDataLoaded();
	}
}
