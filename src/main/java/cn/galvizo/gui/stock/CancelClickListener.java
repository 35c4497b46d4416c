// 取消 of a dialog on the stock pages: the order page's tip about a stock is declined (the stock is
// cleared, nothing is ordered), the rights page's terms are not accepted.
package cn.galvizo.gui.stock;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private CPageStockEntrust entrustPage;

	CancelClickListener(CPageStockEntrust page) {
		entrustPage = page;
	}

	CancelClickListener(CPageSetRight page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (entrustPage != null) {
			entrustPage.resetInputs(false);
		}
	}
}
