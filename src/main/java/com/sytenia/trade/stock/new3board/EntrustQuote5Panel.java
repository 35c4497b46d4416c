// The five-level book of a new third board order form: a tapped row's price becomes the order price.
package com.sytenia.trade.stock.new3board;

import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.widget.Quote5Panel;

final class EntrustQuote5Panel extends Quote5Panel {
	private final CPageNew3BoardEntrust page;

	EntrustQuote5Panel(CPageNew3BoardEntrust page, LinearLayout layout) {
		super(layout);
		this.page = page;
	}

	@Override
	protected void onPriceTapped(TextView price) {
		page.applyPriceFrom(price);
	}
}
