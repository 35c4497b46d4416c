/*
 * Loads the home page's hot-news list from a JSON array in the first record table and hands it to
 * a HotNewsView. requestHotNews clears the list and the more-flag, then sends a request tagged
 * through the RequestTagger. handleResult drops any reply whose tag is not the latest one, so a
 * stale reply cannot overwrite newer data. Parsed items are appended to newsList, which is
 * recreated only when it is null or the tag is exactly "home_hot_news". The view is then told to
 * redraw and, if hasMore is set, that more items exist.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotNewsPresenter extends ParsedResponseHandler {
    /**
     * Null until the first non-empty reply arrives; hasNews treats null and empty alike.
     */
    public List<InfoItem> newsList;
    public HotNewsPresenter(HotNewsPresenter.HotNewsView view){
        super(view);
    }

    public final void requestHotNews() {
        this.hasMore = false;
        this.newsList = null;
        // Clearing newsList makes the next accepted reply start a new list whatever its tag; the
        // tag returned by withSequence is what isLatestTag checks later.
        HomeHttp.request(this.cache.withSequence("home_hot_news"), "tc_mfuncno=1200&tc_sfuncno=9", this);
    }
    public final boolean hasNews() {
        return this.newsList != null && !this.newsList.isEmpty();
    }
    public RequestTagger cache = new RequestTagger();
    /**
     * Stays 0 unless set elsewhere, and with 0 the hasMore test in handleResult can never pass,
     * since no array length is below zero.
     */
    public int pageSize = 0;
    public boolean hasMore = false;

    @Override
    public final void handleResult(String token, RecordTable[] records) {
        if (this.cache.isLatestTag(token)) {
            String json = records[0].getString("jsonvalue");
            // A null or empty jsonvalue leaves both newsList and the view untouched.
            if (json != null && json.length() != 0) {
                if (this.newsList == null || token.equals("home_hot_news")) {
                    this.newsList = new ArrayList<>();
                }

                try {
                    JSONArray array = new JSONArray(json);
                    int i = 0;

                    for(int count = array.length(); i < count; ++i) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            InfoItem item = new InfoItem();
                            item.pid = object.optString("pid");
                            item.title = object.optString("title");
                            item.content = object.optString("content");
                            item.date = object.optString("publishdate");
                            item.url = object.optString("url");
                            item.category = object.optString("source");
                            item.type = object.optString("lable");
                            this.newsList.add(item);
                        }
                    }

                    // For example, with pageSize 20, a "home_hot_news_more" reply of 12 items sets
                    // hasMore, while a 20-item reply leaves it as it was.
                    if (token.equals("home_hot_news_more") && array.length() < this.pageSize) {
                        this.hasMore = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The cast expects the listener to be the HotNewsView given to the constructor;
                // showNews receives the live newsList itself.
                HotNewsView view = (HotNewsView) this.listener;
                view.showNews(this.newsList);
                if (this.hasMore) {
                    view.onMoreAvailable();
                }
            }
        }
    }

    public interface HotNewsView extends ParsedResponseHandler.ParsedResponseListener {
        void showNews(List<InfoItem> news);

        void onMoreAvailable();
    }
}
