// The button of the booking's result: back to the list of contracts that can be booked, as the page's cancel button goes.
package cn.galvizo.gui.bjhg;

import android.content.DialogInterface;

import cn.galvizo.gui.base.PageConstants;

/**
 * 关闭预约结果并回到可预约合约列表（与页面的取消按钮相同）。
 */
class GhyyResultDialogListener implements DialogInterface.OnClickListener {
	private final CPageBJHGGhyy page;

	GhyyResultDialogListener(CPageBJHGGhyy page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.getContentManager().switchPage(PageConstants.PAGE_BJHG_QRY_YYSQ, "tc_mfuncno=500&tc_sfuncno=151&market=1&qrytype=3&fixedfieldname=pdctname&unlist=|autoflag|brkcontflag|", PageConstants.PAGELIST_BJHG);
	}
}
