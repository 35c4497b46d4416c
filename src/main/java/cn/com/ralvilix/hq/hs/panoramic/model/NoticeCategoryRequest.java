/*
 * Requests the notice category dictionary and hands the parsed NoticeCategory list to a callback.
 * load sends a fixed function-43 query, tagged with a fresh sequence from the private tagger.
 * handleResult discards any reply whose tag is not the latest one, then reads the noticedict table
 * as a JSON array. A null array is reported through onError4 instead.
 */
package cn.com.ralvilix.hq.hs.panoramic.model;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeCategoryRequest extends ParsedResponseHandler {

    public interface CategoryCallback extends ParsedResponseListener {
        void onCategoriesLoaded(List<NoticeCategory> categories);
    }

    private RequestTagger tagger = new RequestTagger();

    public NoticeCategoryRequest(CategoryCallback callback) {
        super(callback);
    }

    public void load() {
        final String fetchStr = "tc_mfuncno=1200&tc_sfuncno=43";
        HsRequester.send(tagger.withSequence("hq_hs_panoramic_level"), fetchStr, this);
    }

    @Override
    public void handleResult(String tag, RecordTable[] tables) {
        // A reply to an earlier load is skipped here, so only the most recent request reaches the
        // callback.
        if (!tagger.isLatestTag(tag)) {
            return;
        }

        final RecordTable rawStr = findResult(tables, "noticedict");
        final JSONArray rootArr = parseJsonArray(rawStr);
        if (rootArr == null) {
            listener.onError4("结果为空");
            return;
        }

        // Entries that are not JSON objects are dropped. An empty array still delivers an empty
        // list rather than an error.
        final List<NoticeCategory> categories = new ArrayList<>();
        JSONObject data;
        NoticeCategory item;
        for (int i = 0; i < rootArr.length(); i++) {
            data = rootArr.optJSONObject(i);
            if (data != null) {
                item = new NoticeCategory();
                item.parse(data);
                categories.add(item);
            }
        }
        ((CategoryCallback) listener).onCategoriesLoaded(categories);
    }
}
