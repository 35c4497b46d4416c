/*
 * Button listener for the cancel-result dialog. Its click does nothing, so pressing the button
 * just closes the dialog.
 */
package cn.galvizo.gui.fund;

import android.content.DialogInterface;

class CancelErrorListener implements DialogInterface.OnClickListener {
	
	private final CPageCancel page;
	
	CancelErrorListener(CPageCancel page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// dismiss the dialog
	}
}
