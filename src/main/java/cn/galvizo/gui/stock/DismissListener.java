package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The cancel was not confirmed: the dialog closes and the orders stay as they are. */
class DismissListener implements DialogInterface.OnClickListener {
	private final CPageStockQueryEntrusts page;

	DismissListener(CPageStockQueryEntrusts page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
