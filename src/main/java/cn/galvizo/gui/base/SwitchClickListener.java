// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.view.View;

/**
 * 导航条的切换按钮：回到页面所在的列表页
 */
final class SwitchClickListener implements View.OnClickListener {

	private final CBasePage page;

	SwitchClickListener(CBasePage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		CContentManager manager = page.getContentManager();
		if (manager != null && page.getListKey() != null) {
			page.hideKeyboard();
			manager.openPage(page.getListKey(), null);
		}
	}
}
