// The confirm button of a corporate action declaration: sends it.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 确认后提交公司行为申报。
 */
class ConfirmDeclareListener implements DialogInterface.OnClickListener {
	private final CPageCompanyAction page;

	ConfirmDeclareListener(CPageCompanyAction page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.submitDeclaration();
	}
}
