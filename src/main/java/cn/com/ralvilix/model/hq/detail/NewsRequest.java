/*
 * Requests news lists, announcement lists and single articles for one NewsType, then parses each
 * reply into items or into content and title. requestPage builds the key, BaseDetailRequest sends
 * it, and onData chooses the list or the article branch by the prefix of the reply tag. Both
 * branches report parse failures and error tables through onError, and success through onDone.
 */
package cn.com.ralvilix.model.hq.detail;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class NewsRequest extends BaseDetailRequest {

    public NewsRequest(NewsType type, RequestListener listener) {
        super(listener);
        this.type = type;
    }

    public NewsType type;

    public String content;
    public ArrayList<AnnouncementItem> items;

    private String title;

    public final void requestPage(String code, int count) {
        if (code == null)
            return;
        String key;
        // List types send listKey unchanged; the others add the stock code, so GSGGLIST with code
        // 600000 gives "gsgglist_600000".
        if (type.isListType()) {
            key = type.listKey;
        } else {
            key = type.listKey + '_' + code;
        }

        // A positive count is sent as a count parameter; zero or less leaves it out.
        if (count > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("count", count);
            request(key, params);
        } else {
            request(key, null);
        }
    }

    @Override
    public final void onData(String tag, byte[] bytes) {
        // The list check must come first: a tag starting with "gsgglist" also starts with "gsgg".
        // Where both keys are equal, as for GSJK, only this branch runs.
        if (tag.startsWith(type.listKey)) {
            if (listener == null)
                return;
            RecordTable resp;
            try {
                resp = new RecordTable(bytes);
            } catch (Exception e) {
                // 数据解析错误
                listener.onError("结果解析错误");
                return;
            }

            if (resp.isError()) {
                String msgErr = resp.getFirstString();
                listener.onError(msgErr);
                return;
            }

            // Each list reply replaces items with a new list. Missing fields read as empty
            // strings, and only GSYBLIST rows fill source and summary.
            items = new ArrayList<>();

            for (resp.moveFirst(); !resp.isAfterLast(); resp.moveNext()) {
                AnnouncementItem item = new AnnouncementItem();
                item.id = readField(resp, "pid");
                item.title = readField(resp, "title");
                item.date = readField(resp, "publishdate");
                if (type == NewsType.GSYBLIST) {
                    item.source = readField(resp, "source");
                    item.summary = readField(resp, "pj");
                }
                items.add(item);
            }

            listener.onDone();
        } else if (tag.startsWith(type.keyPrefix)) {
            if (listener == null)
                return;
            RecordTable resp;
            try {
                resp = new RecordTable(bytes);
            } catch (Exception e) {
                // 数据解析错误
                listener.onError("结果解析错误");
                return;
            }

            if (resp.isError()) {
                String msgErr = resp.getFirstString();
                listener.onError(msgErr);
                return;
            }

            content = resp.getValue("content").toString();
            title = resp.getValue("title").toString();
            listener.onDone();
        }
    }

    private static String readField(RecordTable resp, String fieldName) {
        Object value = resp.getValue(fieldName);
        if (value == null)
            return "";
        return value.toString();
    }
}
