package cn.galvizo.trade.data.model;

import java.util.HashMap;

/**
 * The price-warning settings of the logged-in account by stock code; a new login starts with none.
 */
public class StockWarnSetting {
	static final HashMap<String, StockWarnSetting> settings = new HashMap<String, StockWarnSetting>();

	public static void clear() {
		settings.clear();
	}
}
