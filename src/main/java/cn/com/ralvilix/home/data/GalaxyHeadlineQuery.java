/*
 * Requests the headline list through HomeHttp with itself as the callback, then parses the first
 * table's jsonvalue column as a JSON array of HeadlineItem objects. Parsed items are kept in
 * headlines and passed to the listener, which must be a GalaxyHeadlineCallback. load starts the
 * request, and hasHeadlines reports whether a non-empty list is held.
 */
package cn.com.ralvilix.home.data;

import android.graphics.Color;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GalaxyHeadlineQuery extends ParsedResponseHandler {
    public List<HeadlineItem> headlines;

    public GalaxyHeadlineQuery(GalaxyHeadlineCallback listener) {
        super(listener);
    }

    public final void load() {
        String param = "tc_mfuncno=1200&tc_sfuncno=7";
        HomeHttp.request("home_galaxyheadline", param, this);
    }

    public final boolean hasHeadlines() {
        return headlines != null && !headlines.isEmpty();
    }

    @Override
    public final void handleResult(String tag, RecordTable[] data) {
        // Only the first table is read. An empty or missing value returns without calling the
        // listener and leaves any previous headlines in place.
        final String json = data[0].getString("jsonvalue");
        if (json == null || json.length() == 0) {
            return;
        }

        // A new list replaces the old one before parsing, so if a JSONException occurs, the items
        // added before it are still reported.
        headlines = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.optJSONObject(i);
                // Array entries that are not objects are skipped.
                if (object != null) {
                    HeadlineItem item = new HeadlineItem();
                    item.pid = object.optString("pid");
                    item.title = object.optString("title");
                    item.label = object.optString("lable");
                    item.date = object.optString("publishdate");
                    item.url = object.optString("url");
                    String lableColor = object.optString("lablecolor");
                    // labelColor keeps its default of 0 when no colour string is given.
                    if (lableColor != null && lableColor.length() > 0) {
                        item.labelColor = Color.parseColor(lableColor);
                    }
                    headlines.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GalaxyHeadlineCallback callback = (GalaxyHeadlineCallback) listener;
        callback.onHeadlinesLoaded(headlines);
    }

    public interface GalaxyHeadlineCallback extends ParsedResponseListener {
        void onHeadlinesLoaded(List<HeadlineItem> headlines);
    }
}
