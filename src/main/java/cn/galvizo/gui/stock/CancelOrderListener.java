package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The cancel of the selected orders was confirmed: it is sent (request type 1). */
class CancelOrderListener implements DialogInterface.OnClickListener {
	private final CPageStockQueryEntrusts page;

	CancelOrderListener(CPageStockQueryEntrusts page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 1;
		page.load();
	}
}
