// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.app.Activity;
import android.view.View;

/**
 * 顶层页面标题栏的返回（关闭）按钮：关闭交易窗口
 */
final class CloseClickListener implements View.OnClickListener {

	private final AbstractTradePage page;

	CloseClickListener(AbstractTradePage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		if (page.getContext() instanceof Activity) {
			((Activity) page.getContext()).finish();
		}
	}
}
