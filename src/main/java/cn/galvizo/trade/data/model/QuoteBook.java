// The five best offers and bids of a stock, as the order pages list them.
package cn.galvizo.trade.data.model;

import com.talvirex.data.EnoPacket;

/**
 * Ten rows in the order the pages show them: sell 5 down to sell 1 (0-4), then buy 1 to buy 5
 * (5-9), each a price and a volume.
 */
public class QuoteBook {
	public final String[] prices = new String[10];
	public final String[] volumes = new String[10];

	/** The book of a quote table's first row (sj1-5/sl1-5 the offers, bj1-5/bl1-5 the bids). */
	public static QuoteBook of(EnoPacket quote) {
		QuoteBook book = new QuoteBook();
		quote.moveFirst();
		for (int i = 0; i < 5; i++) {
			book.prices[i] = value(quote, "sj" + (5 - i));
			book.volumes[i] = value(quote, "sl" + (5 - i));
			book.prices[5 + i] = value(quote, "bj" + (i + 1));
			book.volumes[5 + i] = value(quote, "bl" + (i + 1));
		}
		return book;
	}

	private static String value(EnoPacket quote, String field) {
		String value = StockQuote.text(quote, field);
		return value.length() == 0 ? "0" : value;
	}
}
