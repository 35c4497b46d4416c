/*
 * Pages the peripheral-information list with its own token and request prefix. Each JSON object
 * becomes a SignedNewsItem that carries sign labels and colours.
 */
package cn.com.ralvilix.ics.notice;

import org.json.JSONObject;

import cn.com.ralvilix.model.paging.PagedListLoader;

public final class PeripheralInfoLoader extends NoticeListLoader {
	
	public PeripheralInfoLoader(PagedListLoader.PagedListListener listener) {
		super(listener);
	}
	
	@Override
	public final String getToken() {
		return "ics_peripheral_info";
	}
	
	@Override
	protected final String getRequestSuffix() {
		return "tc_mfuncno=1900&tc_sfuncno=124";
	}
	
	@Override
	protected final NoticeListLoader.ListItem parseItem(JSONObject jsonObject) {
		return parseNotice(jsonObject);
	}
	
	/**
	 * A null object yields an item with all fields unset rather than null.
	 */
	private static SignedNewsItem parseNotice(JSONObject object) {
		SignedNewsItem item=new SignedNewsItem();
		if (object!=null) {
			item.parse(object);
		}
		return item;
	}
	
}
