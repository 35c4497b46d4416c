package cn.galvizo.gui.widget;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;

import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

/**
 * The five-level book of a fund order page (卖五..卖一, 买一..买五) in the layout the page gives it:
 * each level's price, coloured against the previous close, and its volume.
 */
public class QuoteWidget {
	private static final String[] LEVEL_NAMES = { "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四",
			"买五" };

	protected final CBasePage parent;
	private final TextView[] priceViews = new TextView[10];
	private final TextView[] volumeViews = new TextView[10];

	/** Adds the ten rows to layout; without a layout the widget shows nothing. */
	public QuoteWidget(CBasePage parent, LinearLayout layout) {
		this.parent = parent;
		if (layout == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		for (int i = 0; i < 10; i++) {
			LinearLayout row = (LinearLayout) inflater.inflate(R.layout.quote10row, layout, false);
			((TextView) row.findViewById(R.id.name)).setText(LEVEL_NAMES[i]);
			priceViews[i] = (TextView) row.findViewById(R.id.price);
			volumeViews[i] = (TextView) row.findViewById(R.id.volume);
			layout.addView(row);
		}
		release();
	}

	/** Shows the book; a price that is no number keeps the flat colour. */
	public void update(StockQuote quote, QuoteBook book) {
		if (book == null || priceViews[0] == null) {
			return;
		}
		float preClose = parse(quote == null ? null : quote.preClose);
		for (int i = 0; i < 10; i++) {
			priceViews[i].setText(book.prices[i]);
			float price = parse(book.prices[i]);
			priceViews[i].setTextColor(Float.isNaN(price) || Float.isNaN(preClose) || price == preClose
					? AppConfig.flatColor : price > preClose ? AppConfig.riseColor : AppConfig.fallColor);
			volumeViews[i].setText(book.volumes[i]);
		}
	}

	/** Empties the book (no stock shown). */
	public void release() {
		for (int i = 0; i < 10; i++) {
			if (priceViews[i] != null) {
				priceViews[i].setText("--");
				priceViews[i].setTextColor(AppConfig.flatColor);
				volumeViews[i].setText("--");
			}
		}
	}

	private static float parse(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (RuntimeException e) {
			return Float.NaN;
		}
	}
}
