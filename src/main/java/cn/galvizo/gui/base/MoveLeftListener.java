// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.view.View;

import java.util.Vector;

/**
 * 导航条的左箭头：打开列表页中的上一项（第一项之前是最后一项）
 */
final class MoveLeftListener implements View.OnClickListener {

	private final CBasePage page;
	private final int count;
	private final Vector actions;
	private final Vector datas;

	MoveLeftListener(CBasePage page, int count, Vector actions, Vector datas) {
		this.page = page;
		this.count = count;
		this.actions = actions;
		this.datas = datas;
	}

	@Override
	public final void onClick(View view) {
		if (count > 0) {
			MoveRightListener.openItem(page, (page.pageIndex - 1 + count) % count, actions, datas);
		}
	}
}
