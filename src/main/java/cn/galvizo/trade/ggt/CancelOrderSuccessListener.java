// The button of an order cancel's result: the orders are listed again.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;

/**
 * 关闭结果提示并重新查询委托列表。
 */
class CancelOrderSuccessListener implements DialogInterface.OnClickListener {
	private final CPageCancelOrder page;

	CancelOrderSuccessListener(CPageCancelOrder page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.onDataLoaded();
	}
}
