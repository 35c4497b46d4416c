/*
 * Pages the market-warning list: it supplies its token and request prefix to NoticeListLoader and
 * turns each JSON object into a NewsItem.
 */
package cn.com.ralvilix.ics.notice;

import cn.com.ralvilix.model.paging.PagedListLoader;

import org.json.JSONObject;

/**
 * 市场预警
 */
public final class MarketWarnLoader extends NoticeListLoader {
	
	public MarketWarnLoader(PagedListLoader.PagedListListener callback) {
		super(callback);
	}
	
	@Override
	public final String getToken() {
		return "ics_market_warn";
	}
	
	@Override
	protected final String getRequestSuffix() {
		return "tc_mfuncno=1900&tc_sfuncno=125";
	}
	
	@Override
	protected final ListItem parseItem(JSONObject object) {
		NewsItem item=new NewsItem();
		if (object!=null) {
			item.parse(object);
		}
		return item;
	}
	
}
