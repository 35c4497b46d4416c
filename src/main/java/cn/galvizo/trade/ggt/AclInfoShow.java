// A text or web page of a Hong Kong Connect permission to read and confirm: confirming goes on, cancelling drops the opening.
package cn.galvizo.trade.ggt;

import android.app.Dialog;
import android.content.Context;

import cn.galvizo.gui.stock.CBaseACLInfoShow;

/**
 * 权限开通中须阅读确认的一页（文字或网页，可有倒计时）：确认后关闭并进入下一页，取消则放弃开通并重新显示权限列表。
 */
class AclInfoShow extends CBaseACLInfoShow {
	private final CPageACLSet page;
	private final Dialog dialog;

	AclInfoShow(CPageACLSet page, Context context, String type, String title, String text, String url, String lockTime,
			String tips, String showTips, Dialog dialog) {
		super(context, type, title, text, url, lockTime, tips, showTips);
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm() {
		stopTimer();
		dialog.dismiss();
		page.showNextPage();
	}

	@Override
	public void onCancel() {
		stopTimer();
		dialog.dismiss();
		AclKeyListener.reloadRights(page);
	}
}
