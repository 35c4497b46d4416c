// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.view.View;

import java.util.Vector;

/**
 * 导航条的右箭头：打开列表页中的下一项（最后一项之后是第一项）
 */
final class MoveRightListener implements View.OnClickListener {

	private final CBasePage page;
	private final int count;
	private final Vector actions;
	private final Vector datas;

	MoveRightListener(CBasePage page, int count, Vector actions, Vector datas) {
		this.page = page;
		this.count = count;
		this.actions = actions;
		this.datas = datas;
	}

	@Override
	public final void onClick(View view) {
		if (count > 0) {
			openItem(page, (page.pageIndex + 1) % count, actions, datas);
		}
	}

	/**
	 * 在同一列表页下打开第index项，带上该项的数据
	 */
	static void openItem(CBasePage page, int index, Vector actions, Vector datas) {
		CContentManager manager = page.getContentManager();
		if (manager != null) {
			page.hideKeyboard();
			manager.openPage((PageConstants) actions.get(index), datas.get(index), page.getListKey());
		}
	}
}
