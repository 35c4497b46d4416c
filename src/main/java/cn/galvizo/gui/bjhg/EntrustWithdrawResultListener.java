// The button of a withdrawal's result: the orders are listed again.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 关闭撤单结果并重新查询委托列表。
 */
class EntrustWithdrawResultListener implements DialogInterface.OnClickListener {
	private final CPageBJHGQueryEntrust page;

	EntrustWithdrawResultListener(CPageBJHGQueryEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.onDataLoaded();
	}
}
