// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏的返回按钮：子页面回到它的列表页，否则关闭交易窗口
 */
final class BackClickListener implements View.OnClickListener {

	private final AbstractTradePage page;

	BackClickListener(AbstractTradePage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		CContentManager manager = page.contentManager;
		if (manager != null && manager.currentPage != null
				&& manager.currentPage.getParentPageType() != null) {
			manager.openPage(manager.currentPage.getParentPageType(), null);
		} else if (page.getContext() instanceof Activity) {
			((Activity) page.getContext()).finish();
		}
	}
}
