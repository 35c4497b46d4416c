// The button of a booking cancel's result: the bookings are listed again.
package cn.galvizo.gui.xjcp;

import android.content.DialogInterface;

/**
 * 关闭结果提示并重新查询预约列表。
 */
class CancelResultConfirmListener implements DialogInterface.OnClickListener {
	private final CPageYYQXEntrust page;

	CancelResultConfirmListener(CPageYYQXEntrust page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.onDataLoaded();
	}
}
