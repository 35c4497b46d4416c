/*
 * Confirm button of the cancel dialog. It switches the page to the cancel request and then calls
 * load(), which sends the cancel for the selected row.
 */
package cn.galvizo.gui.fund;

import android.content.DialogInterface;

class CancelOrderConfirmListener implements DialogInterface.OnClickListener {
	
	private final CPageCancel page;
	
	CancelOrderConfirmListener(CPageCancel page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CPageCancel.selectCancelRequest(page);
		page.load();
	}
}
