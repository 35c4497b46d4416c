// The legacy block framework: a frame about one stock.
package com.sytenia.stock.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ralvilix.model.hq.StockItem;

import com.sytenia.stock.data.QuoteData;

/** A frame about one stock: it is handed the stock (setQuote) and shows its name and code as title. */
public class StockBlockView extends yhBlockFrame {
	protected QuoteData quote;

	public StockBlockView(Context context) {
		super(context);
	}

	public StockBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setQuote(QuoteData quote) {
		this.quote = quote;
		if (quote != null) {
			setTitleText(quote.name.length() > 0 ? quote.name + " " + quote.code : quote.code);
		}
	}

	public QuoteData getQuote() {
		return quote;
	}

	/** The stock as today's quote screens take it: code, market and name. */
	protected StockItem toStockItem() {
		StockItem item = new StockItem(quote.code, quote.market);
		item.stockName = quote.name;
		return item;
	}
}
