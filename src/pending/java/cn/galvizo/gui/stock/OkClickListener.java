// 确定 of the order page's tip about a stock (the tip is accepted: its type goes with the order,
// and the maximum quantity is asked), and OK of a page read before confirming (CBaseACLInfoShow).
package cn.galvizo.gui.stock;

import android.content.DialogInterface;
import android.view.View;

final class OkClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
	private CPageStockEntrust entrustPage;
	private CBaseACLInfoShow infoPage;

	OkClickListener(CPageStockEntrust page) {
		entrustPage = page;
	}

	OkClickListener(CBaseACLInfoShow page) {
		infoPage = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		entrustPage.requestType = 4;
		entrustPage.load();
	}

	@Override
	public void onClick(View v) {
		CBaseACLInfoShow.confirm(infoPage);
	}
}
