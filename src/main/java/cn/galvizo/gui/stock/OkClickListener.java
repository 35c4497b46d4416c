package cn.galvizo.gui.stock;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK of a page: on a read-and-confirm page (CBaseACLInfoShow) it confirms once the text is read;
 * on the order page's notice about the stock (CPageStockEntrust) it accepts the notice, and the
 * inputs and the notice type stay for the order.
 */
class OkClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final CBaseACLInfoShow show;

	OkClickListener(CBaseACLInfoShow show) {
		this.show = show;
	}

	OkClickListener(CPageStockEntrust page) {
		this.show = null;
	}

	@Override
	public void onClick(View v) {
		CBaseACLInfoShow.confirm(show);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
