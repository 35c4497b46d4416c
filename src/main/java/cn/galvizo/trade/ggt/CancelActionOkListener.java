// The button of a cancel declaration's result: back to the declarations that can be cancelled.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 关闭结果提示，回到可撤销公司行为查询页面。
 */
class CancelActionOkListener implements DialogInterface.OnClickListener {
	private final CPageCancelAction page;

	CancelActionOkListener(CPageCancelAction page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.showActionQueryPage();
	}
}
