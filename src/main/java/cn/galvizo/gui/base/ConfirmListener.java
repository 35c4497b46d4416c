// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.content.DialogInterface;

/**
 * 确认框的按钮：关闭确认框，再通知页面的回调
 */
final class ConfirmListener implements DialogInterface.OnClickListener {

	private final CBasePage page;
	private final BasePage.DialogCallback callback;

	ConfirmListener(CBasePage page, BasePage.DialogCallback callback) {
		this.page = page;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (page.dialog == dialog) {
			page.dialog = null;
		}
		if (callback != null) {
			callback.onConfirm();
		}
	}
}
