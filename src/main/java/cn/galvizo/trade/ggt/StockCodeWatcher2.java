// The stock code of the vote declaration: five digits ask the stock's name.
package cn.galvizo.trade.ggt;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 证券代码输入满 5 位时查询证券信息，改动时清空已显示的名称。
 */
class StockCodeWatcher2 implements TextWatcher {
	private final CPageVote page;

	StockCodeWatcher2(CPageVote page, EditText edit) {
		this.page = page;
		edit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		page.stockNameView.setText("");
		if (s.length() == 5) page.queryStock();
	}
}
