// The cancel button of a corporate action declaration: nothing is sent.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 取消申报，关闭确认框。
 */
class CancelDeclareListener implements DialogInterface.OnClickListener {
	private final CPageCompanyAction page;

	CancelDeclareListener(CPageCompanyAction page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
