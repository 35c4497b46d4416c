/*
 * Base for paged notice lists. requestPage builds the stock, market and count query, appends the
 * last loaded item's qryNo as a cursor when items exist, and hands the query to loadNext. loadPage
 * prefixes the subclass's getRequestSuffix to the lastEntry it receives and sends it under a fresh
 * token from requestGuard. parseList reads the table's "jsonvalue" array and maps each object
 * through the subclass's parseItem, skipping non-objects and null results.
 */
package cn.com.ralvilix.ics.notice;

import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

public abstract class NoticeListLoader<T extends NoticeListLoader.ListItem> extends PagedListLoader {
	
	protected abstract String getRequestSuffix();
	protected abstract T parseItem(JSONObject jsonObject);
	
	public NoticeListLoader(PagedListListener pagedListListener) {
		super(pagedListListener);
	}
	
	/**
	 * Returns null for a missing table, a missing field or malformed JSON, and parseList turns
	 * that null into an empty page.
	 */
	private static JSONArray extractArray(RecordTable resultTab) {
		if (resultTab==null) return null;
		String jsonValue=resultTab.getString("jsonvalue");
		if (jsonValue==null) return null;
		try {
			return new JSONArray(jsonValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public final boolean loadPage(String lastEntry, int pageIndex, int pageSize) {
		String requestString=getRequestSuffix();
		if (lastEntry!=null) {
			requestString+=lastEntry;
		}
		RequestSender.send(requestGuard.newToken(getToken()),requestString,this);
		return true;
	}
	
	@Override
	public final Object parseItem(RecordTable resultTab) {
		return null;
	}
	
	@Override
	public final ArrayList<T> parseList(RecordTable result) {
		ArrayList<T> listItems=new ArrayList<>();
		JSONArray jsonArray=extractArray(result);
		if (jsonArray==null) {
			return listItems;
		}
		for (int i=0;i<jsonArray.length();i++) {
			JSONObject object=jsonArray.optJSONObject(i);
			if (object==null) continue;
			T item=parseItem(object);
			if (item!=null) {
				listItems.add(item);
			}
		}
		return listItems;
	}
	
	public final void requestPage(String stockCode,String market,int qryType) {
		// Example: ("600000","1",20) with a last item whose qryNo is "88" gives
		// "&stkcode=600000&market=1&count=20&qryno=88".
		String query="&stkcode="+stockCode+"&market="+market+"&count="+String.valueOf(qryType);
		if (hasItems())
			query+="&qryno="+((T)items.get(items.size()-1)).getQryNo();
		loadNext(query);
	}
	
	public interface ListItem extends Parcelable {
		String getQryNo();
	}
	
}
