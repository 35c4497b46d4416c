// The HK company action page's code field: five digits look the stock's name up; another code
// clears the name shown.
package cn.galvizo.trade.ggt;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class StockCodeWatcher implements TextWatcher {
	private final CPageCompanyAction page;

	StockCodeWatcher(CPageCompanyAction page, EditText codeInput) {
		this.page = page;
		codeInput.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 5) {
			page.queryStockName();
		} else {
			page.stockNameText.setText("");
		}
	}
}
