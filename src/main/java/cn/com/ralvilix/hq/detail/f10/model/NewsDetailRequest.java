/*
 * Loads the full text of one news story by id and reports its body, time and source to a
 * NewsDetailCallback. load sends the request. handleResult expects the first table's jsonvalue
 * column to hold a JSON array of exactly two objects, each with a data object.
 */
package cn.com.ralvilix.hq.detail.f10.model;

import cn.com.ralvilix.hq.detail.news.NewsContentLoader;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.NoticeConfig;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class NewsDetailRequest extends ParsedResponseHandler implements NewsContentLoader {
    public interface NewsDetailCallback extends ParsedResponseListener {
        void onNewsDetail(String content, String time, String source);
    }

    public NewsDetailRequest(NewsDetailCallback callback) {
        super(callback);
    }

    @Override
    public final void load(String newsId) {
        String request = "tc_mfuncno=1100&tc_sfuncno=62&newsid=" + newsId;
        request += "&soft_version=" + NoticeConfig.noticeTitle;
        HqRequestSender.send("query_hk_f10_news", request, this);
    }

    @Override
    public final void handleResult(String token, RecordTable[] tables) {
        RecordTable table = tables[0];
        String jsonVal = table.getString("jsonvalue");
        if (jsonVal == null || jsonVal.length() == 0) {
            // An empty jsonvalue reports an error, and onNewsDetail is not called.
            listener.onError("结果为空"); return;
        }
        new ArrayList<>();
        NewsDetailCallback callback = (NewsDetailCallback)listener;

        String content = null, time = null, source = null;
        try {
            JSONArray arr = new JSONArray(jsonVal);
            // Any other block count is treated as a parse error rather than read in part.
            if (arr.length() !=2) {
                listener.onError("结果解析错误"); return;
            }

            JSONObject s1 = arr.getJSONObject(0);
            JSONObject s2 = arr.getJSONObject(1);
            JSONObject s1_data = s1.getJSONObject("data");
            JSONObject s2_data = s2.getJSONObject("data");

            // The first block carries the body under newscontent. The second block's title field
            // becomes the time and its value field the source, so the order of the two blocks
            // matters.
            content = s1_data.getString("newscontent");
            time = s2_data.getString("title");
            source = s2_data.getString("value");
        } catch (JSONException e) {
            listener.onError("结果解析错误"); return;
        }
        callback.onNewsDetail(content, time, source);
    }
}
