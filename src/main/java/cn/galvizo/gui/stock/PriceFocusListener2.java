// The subscription price field left empty: the quoted price comes back.
package cn.galvizo.gui.stock;

import android.view.View;

final class PriceFocusListener2 implements View.OnFocusChangeListener {
	private final CPageBuyNewStk page;

	PriceFocusListener2(CPageBuyNewStk page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && page.newStkInfo != null && page.priceEdit.getText().length() == 0) {
			page.priceEdit.setText(page.newStkInfo.price);
		}
	}
}
