// The button of a booking cancel's result: the bookings are asked again.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

/**
 * 关闭结果提示，回到查询状态并重新查询预约列表。
 */
class YyqxSubmitResultListener implements DialogInterface.OnClickListener {
	private final CPageBJHGQryYyqx page;

	YyqxSubmitResultListener(CPageBJHGQryYyqx page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.requestType = CPageBJHGQryGhyy.stateQuery;
		page.rows.clear();
		page.load();
	}
}
