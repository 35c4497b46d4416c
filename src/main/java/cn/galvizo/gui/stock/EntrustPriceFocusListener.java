// The warrant exercise page's price field losing focus: the price is shown with the warrant's decimals.
package cn.galvizo.gui.stock;

import android.view.View;

import cn.galvizo.trade.data.model.EntrustQuery;

final class EntrustPriceFocusListener implements View.OnFocusChangeListener {
	private final CPageStockQZXQEntrust page;

	EntrustPriceFocusListener(CPageStockQZXQEntrust page) {
		this.page = page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String price = page.entrustPriceEdit.getText().toString();
		if (!hasFocus && page.aStockQuoteMsg != null && price.length() > 0) {
			String formatted = EntrustQuery.formatPrice(price, page.aStockQuoteMsg.priceDigits);
			if (!formatted.equals(price)) {
				page.entrustPriceEdit.setText(formatted);
			}
		}
	}
}
