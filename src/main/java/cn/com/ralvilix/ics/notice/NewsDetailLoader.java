/*
 * Requests the detail of one news item by data id and type and returns it through
 * NewsDetailCallback. Subclasses decide through parseItem how the JSON object becomes an item.
 * handleResult parses the first table with the inherited parseJsonObject and calls onDetailLoaded,
 * or onError when that gives null.
 */
package cn.com.ralvilix.ics.notice;

import org.json.JSONObject;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

public abstract class NewsDetailLoader<T extends NoticeListLoader.ListItem> extends ParsedResponseHandler {
	
	protected abstract T parseItem(JSONObject jsonObject);
	
	public NewsDetailLoader(NewsDetailCallback<T> newsDetailCallback) {
		super(newsDetailCallback);
	}
	
	public final void requestDetail(String dataId, String ftype) {
		String requestString="tc_mfuncno=1900&tc_sfuncno=126&dataid="+dataId;
		requestString+="&datatype="+ftype;
		RequestSender.send("ics_news_detail",requestString,this);
	}
	
	@Override
	public final void handleResult(String token, RecordTable[] result) {
		// Assumes the result array holds at least one table. An unparsable first table becomes
		// onError.
		JSONObject jsonObject=parseJsonObject(result[0]);
		if (jsonObject!=null) {
			((NewsDetailCallback)listener).onDetailLoaded(parseItem(jsonObject));
		} else {
			listener.onError("结果解析错误");
		}
	}
	
	public interface NewsDetailCallback<T> extends ParsedResponseListener {
		void onDetailLoaded(T newsItem);
	}
	
}
