// The stock code of the notice query: a full code of five digits asks its notices at once.
package cn.galvizo.trade.ggt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 公告查询的证券代码：输入满 5 位时即按查询键查询该证券的公告。
 */
class NoticeStockCodeWatcher implements TextWatcher {
	private final CPageQueryNotice page;

	NoticeStockCodeWatcher(CPageQueryNotice page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 5) page.onClick(page.queryButton);
	}
}
