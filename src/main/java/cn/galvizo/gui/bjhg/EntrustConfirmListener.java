// The confirm button of the 天天利 buy order: sends the order.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 确认后以委托请求（requestType 0）发送买入委托。
 */
class EntrustConfirmListener implements DialogInterface.OnClickListener {
	private final CPageBJHGEntrust page;

	EntrustConfirmListener(CPageBJHGEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 0;
		page.load();
	}
}
