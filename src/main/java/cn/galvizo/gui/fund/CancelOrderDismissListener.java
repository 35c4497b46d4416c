/*
 * Cancel button of the confirmation dialog. Its empty click lets the dialog close without sending
 * any request.
 */
package cn.galvizo.gui.fund;

import android.content.DialogInterface;

class CancelOrderDismissListener implements DialogInterface.OnClickListener {
	
	private final CPageCancel page;
	
	CancelOrderDismissListener(CPageCancel page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// dismiss the dialog
	}
}
