// The stock an order page looked up: what the stock query of the legacy counter answers about it
// (its holder account, the most that can be traded, the money available) and its quote.
package cn.galvizo.trade.data.model;

import com.talvirex.data.EnoPacket;

/**
 * One stock as the order pages show it. Prices stay the text the reply gives; the titles are the
 * quote table's column titles with ":" appended, as the price panel shows them.
 */
public class StockQuote {
	public String code;
	public String name;
	/** The market of the stock, the one of its holder account. */
	public String market;
	/** The holder account (secuid) that trades the stock. */
	public String secuid;
	/** The stock's class (classid): 102-103 are counted in 份, 104-107 in 张, the rest in 股. */
	public int stockType = -1;
	/** Decimals of the stock's prices. */
	public int priceDigits = 2;
	public String maxQty = "";
	public String availMoney = "";

	public String price = "";
	public String preClose = "";
	public String rise = "";
	/** Above 0 the price rose, below 0 it fell. */
	public int trend;
	public String upLimit = "";
	public String downLimit = "";
	public String nowPriceTitle = "";
	public String riseTitle = "";
	public String upLimitTitle = "";
	public String downLimitTitle = "";
	/** The order types the stock takes ("name|flag" each, ";" between them), where the reply lists them. */
	public String bsFlags = "";

	/** Reads the stock query's first row: the stock, its account and what can be traded. */
	final void readStock(EnoPacket stock) {
		stock.moveFirst();
		code = text(stock, "stkcode");
		name = text(stock, "stkname");
		market = text(stock, "market");
		secuid = text(stock, "secuid");
		maxQty = text(stock, "maxstkqty");
		availMoney = text(stock, "fundavl");
		if (stock.getColumnIndex("classid") >= 0) {
			stockType = stock.getInt("classid");
		}
		if (stock.getColumnIndex("precision") >= 0) {
			priceDigits = stock.getInt("precision");
		}
	}

	/** Reads the quote table's first row: price, change, limits and their titles. */
	final void readQuote(EnoPacket quote) {
		quote.moveFirst();
		price = text(quote, "price");
		preClose = text(quote, "zrsp");
		rise = text(quote, "zdf");
		trend = quote.getInt("zdbz");
		upLimit = text(quote, "zt");
		downLimit = text(quote, "dt");
		nowPriceTitle = title(quote, "price");
		riseTitle = title(quote, "zdf");
		upLimitTitle = title(quote, "zt");
		downLimitTitle = title(quote, "dt");
		if (quote.getColumnIndex("precision") >= 0) {
			priceDigits = quote.getInt("precision");
		}
	}

	static String text(EnoPacket packet, String field) {
		String value = packet.getString(field);
		return value == null ? "" : value.trim();
	}

	private static String title(EnoPacket packet, String field) {
		String label = packet.getLabel(field);
		return label == null || label.length() == 0 ? "" : label + ":";
	}
}
