package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The cancel's result was read: the order list is asked again. */
class CloseResultListener implements DialogInterface.OnClickListener {
	private final CPageStockQueryEntrusts page;

	CloseResultListener(CPageStockQueryEntrusts page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.onDataLoaded();
	}
}
