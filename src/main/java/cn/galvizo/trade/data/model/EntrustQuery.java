// The reply to an order page's stock query (500/4 to buy, 500/5 to sell): the stock with its
// account and maximum, its quote and its five-level book.
package cn.galvizo.trade.data.model;

import java.math.BigDecimal;

import com.talvirex.data.EnoPacket;

/**
 * The reply's tables: the first is the stock (or the counter's error), the second its quote with
 * the book, a third, when there is one, a tip to show before ordering (read by the pages).
 */
public class EntrustQuery {
	public StockQuote quote;
	public QuoteBook quoteBook;
	/** The counter's message when the query failed. */
	public String message = "";
	/** The counter's error code (errcode) when the query failed. */
	public String statusCode = "";

	/** True when the reply names a stock; else message says why. */
	public boolean parse(byte[] data) {
		EnoPacket[] packets = EnoPacket.parse(data);
		if (packets.length == 0) {
			message = "结果解析错误";
			return false;
		}
		if (packets[0].isError()) {
			message = packets[0].getErrorMessage();
			String code = packets[0].getString("errcode");
			statusCode = code == null ? "" : code;
			return false;
		}
		if (packets[0].isEmpty()) {
			message = "无此证券代码";
			return false;
		}
		quote = new StockQuote();
		quote.readStock(packets[0]);
		if (packets.length > 1 && !packets[1].isError() && !packets[1].isEmpty()) {
			quote.readQuote(packets[1]);
			quoteBook = QuoteBook.of(packets[1]);
		}
		return true;
	}

	/**
	 * The typed price with the stock's decimals ("10.1" with 2 gives "10.10"); text that is no
	 * number stays as it is.
	 */
	public static String formatPrice(String price, int digits) {
		if (price == null) {
			return "";
		}
		try {
			return new BigDecimal(price.trim()).setScale(Math.max(0, digits), BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}
}
