/*
 * One search row: display text, raw jump key, type and, for type "1", a StockItem.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.StockItem;

public final class SearchResultItem2 {
	public String clickJumpKey;
	public String content;
	public String searchType;
	public StockItem stockInfo;
}
