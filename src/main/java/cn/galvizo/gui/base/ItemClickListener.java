// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击列表页的一项：在本列表页下打开该项的页面，带上该项的数据
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

	private final CListPage page;

	ItemClickListener(CListPage page) {
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		CContentManager manager = page.getContentManager();
		if (manager != null && page.actions != null && position < page.actions.size()) {
			manager.openPage((PageConstants) page.actions.get(position), page.getDatas().get(position), page.getPageType());
		}
	}
}
