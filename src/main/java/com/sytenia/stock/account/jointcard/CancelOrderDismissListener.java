/*
 * Closes the cancel dialog on its button and sends nothing, so the selected application stays as
 * it is.
 */
package com.sytenia.stock.account.jointcard;

import android.content.DialogInterface;

/** The application is not cancelled: the dialog closes. */
class CancelOrderDismissListener implements DialogInterface.OnClickListener {
	private final CPageJointCardOrderList page;

	CancelOrderDismissListener(CPageJointCardOrderList page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
