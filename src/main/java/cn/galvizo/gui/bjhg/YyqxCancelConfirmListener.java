// The confirm button of a booking's cancel: sends the cancel of the row tapped.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 确认取消预约：以委托状态（stateNormal）发送所点行的取消请求。
 */
class YyqxCancelConfirmListener implements DialogInterface.OnClickListener {
	private final CPageBJHGQryYyqx page;

	YyqxCancelConfirmListener(CPageBJHGQryYyqx page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = CPageBJHGQryGhyy.stateNormal;
		page.load();
	}
}
