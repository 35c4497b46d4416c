// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.content.Intent;
import android.view.View;

import cn.com.ralvilix.hq.StockSearchActivity;

/**
 * 标题栏的搜索按钮：打开股票搜索
 */
final class SearchClickListener implements View.OnClickListener {

	private final AbstractTradePage page;

	SearchClickListener(AbstractTradePage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.getContext().startActivity(new Intent(page.getContext(), StockSearchActivity.class));
	}
}
