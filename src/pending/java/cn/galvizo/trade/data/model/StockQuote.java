package cn.galvizo.trade.data.model;

import com.talvirex.data.EnoPacket;
import com.talvirex.table.ScaledDecimal;

/**
 * A security's quote as the legacy order pages' code query (500/4) answers it: the code and name,
 * the price panel (now, change, limits, with the reply's own titles), the holder account that
 * holds it, the most that can be traded and the money available.
 */
public class StockQuote {
	public String code;
	public String name;
	/** 现价 */
	public String price;
	/** 昨收, the baseline the ten levels are coloured against */
	public String preClose;
	/** 涨幅 */
	public String rise;
	/** 1 up, -1 down, 0 flat */
	public int trend;
	public String upLimit;
	public String downLimit;
	public String nowPriceLabel;
	public String riseLabel;
	public String upLimitLabel;
	public String downLimitLabel;
	/** The security's type; 104 to 107 are counted in 张 */
	public int stockType;
	/** Decimals a price of this security takes */
	public int priceDigits = 2;
	public String maxQty;
	public String availMoney;
	/** The holder account and market the security trades in */
	public String secuid;
	public String market;

	public StockQuote() {
	}

	/** The quote in the packet's current row. */
	public StockQuote(EnoPacket packet) {
		code = packet.getString("stkcode");
		name = packet.getString("stkname");
		price = packet.getString("price");
		preClose = packet.getString("zrsp");
		rise = packet.getString("zdf");
		trend = packet.getInt("zdbz");
		upLimit = packet.getString("zt");
		downLimit = packet.getString("dt");
		nowPriceLabel = label(packet, "price");
		riseLabel = label(packet, "zdf");
		upLimitLabel = label(packet, "zt");
		downLimitLabel = label(packet, "dt");
		stockType = packet.getInt("stktype");
		ScaledDecimal p = packet.getPrice("price");
		if (p.scale > priceDigits) {
			priceDigits = p.scale;
		}
		maxQty = packet.getString("maxstkqty");
		availMoney = packet.getString("fundavl");
		secuid = packet.getString("secuid");
		market = packet.getString("market");
	}

	private static String label(EnoPacket packet, String field) {
		String title = packet.getLabel(field);
		return title == null || title.length() == 0 ? null : title + ":";
	}
}
