package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The cost price is not reset: the dialog closes. */
class ResetCostCancelListener implements DialogInterface.OnClickListener {
	private final CPageQueryMyStocks page;

	ResetCostCancelListener(CPageQueryMyStocks page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
