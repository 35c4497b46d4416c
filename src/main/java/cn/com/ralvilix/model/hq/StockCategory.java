package cn.com.ralvilix.model.hq;

import java.util.HashMap;

/**
 * The type of the stock.
 * 
 */
public enum StockCategory {
	/**
	 * Indexes.
	 */
	INDEX("zs"),

	/**
	 * Sections or sectors.
	 */
	SECTION("bk"),

	/**
	 * Ranks.
	 */
	RANK("px"),

	/**
	 * A-share and H-share stock.
	 */
	AH("ah"),
	/**
	 * 沪深港通
	 */
	HGTAMOUNT("ed");

	/**
	 * Maps each two-letter code to its constant and is built once at class load.
	 */
	private static HashMap<String, StockCategory> codeMap = new HashMap<String, StockCategory>();
	static {
		StockCategory s[] = StockCategory.values();
		for (StockCategory si : s) {
			codeMap.put(si.mCode, si);
		}
	}

	private String mCode;

	private StockCategory(String code) {
		this.mCode = code;
	}

	/**
	 * Any code not listed above, including null, gives null.
	 */
	public static StockCategory fromCode(String code) {
		return codeMap.get(code);
	}
}
