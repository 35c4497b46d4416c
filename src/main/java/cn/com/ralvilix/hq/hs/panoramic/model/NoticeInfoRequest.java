/*
 * Turns a noticeinfo reply into NoticeItem objects for a callback. Nothing is sent from here, so a
 * reply is accepted only when its tag is the latest one issued by the public requester tagger.
 */
package cn.com.ralvilix.hq.hs.panoramic.model;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeInfoRequest extends ParsedResponseHandler {
    public interface NoticeCallback extends ParsedResponseListener {
        void onNoticesLoaded(List<NoticeItem> notices);
    }

    public RequestTagger requester = new RequestTagger();

    public NoticeInfoRequest(NoticeCallback callback) {
        super(callback);
    }

    @Override
    public void handleResult(String tag, RecordTable[] tables) {
        if (!requester.isLatestTag(tag)) {
            return;
        }

        RecordTable raw = findResult(tables, "noticeinfo");
        final JSONArray array = parseJsonArray(raw);
        // A null array goes to onError4 rather than producing an empty list. A parsed but empty
        // array still reaches onNoticesLoaded with no items.
        if (array == null) {
            listener.onError4("结果为空");
            return;
        }

        final List<NoticeItem> items = new ArrayList<>();
        JSONObject data;
        NoticeItem item;
        for (int i = 0; i < array.length(); i++) {
            data = array.optJSONObject(i);
            // Non-object entries are dropped, so the list can be shorter than the array.
            if (data != null) {
                item = new NoticeItem();
                item.parse(data);
                items.add(item);
            }
        }
        ((NoticeCallback) listener).onNoticesLoaded(items);
    }
}
