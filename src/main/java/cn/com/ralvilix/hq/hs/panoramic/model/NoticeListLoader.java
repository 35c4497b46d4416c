/*
 * Pages through the notice list for one query key. setQueryKey builds a query suffix, using the
 * last loaded item's poststr as the cursor, and passes it to loadNext. loadPage then sends
 * function 44 with the page size and that suffix, tagged by getToken. parseList reads the reply's
 * jsonvalue column as a JSON array of NoticeItem rows.
 */
package cn.com.ralvilix.hq.hs.panoramic.model;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeListLoader extends PagedListLoader {
    public NoticeListLoader(PagedListListener mListener) {
        super(mListener);
    }

    public void setQueryKey(final String key) {
        StringBuilder stringBuilder = new StringBuilder("&qrykey=");
        stringBuilder.append(key);
        // Example: if the last loaded item has poststr p, key k yields &qrykey=k&poststr=p. With
        // no items, or an empty poststr, only &qrykey=k is sent.
        if (hasItems()) {
            NoticeItem item = (NoticeItem) items.get(items.size() - 1);
            if (item != null && item.postString != null && item.postString.length() > 0) {
                stringBuilder.append("&poststr=");
                stringBuilder.append(item.postString);
            }
        }
        loadNext(stringBuilder.toString());
    }

    @Override
    public String getToken() {
        return "hq_hs_panoramic_list";
    }

    @Override
    public boolean loadPage(String custom, int count, int offset) {
        final StringBuilder sb = new StringBuilder("tc_mfuncno=1200&tc_sfuncno=44");
        sb.append("&count=").append(String.valueOf(count));
        // The suffix is appended verbatim, so it must carry its own leading ampersand, as
        // setQueryKey's does.
        if (custom != null) {
            sb.append(custom);
        }
        HsRequester.send(requestGuard.withSequence(getToken()), sb.toString(), this);
        return true;
    }

    @Override
    public Object parseItem(RecordTable data) {
        return null;
    }

    @Override
    public ArrayList<NoticeItem> parseList(RecordTable table) {
        final ArrayList<NoticeItem> items = new ArrayList<>();
        // A null array from parseArray gives an empty list, so a bad reply looks like an empty
        // page.
        final JSONArray array = parseArray(table);
        if (array != null) {
            JSONObject data;
            for (int i = 0; i < array.length(); i++) {
                data = array.optJSONObject(i);
                if (data != null) {
                    NoticeItem item = new NoticeItem();
                    item.parse(data);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Returns null for a missing table, a null jsonvalue or malformed JSON. Only the JSON case
     * prints a stack trace.
     */
    private static JSONArray parseArray(RecordTable data) {
        if (data == null) {
            return null;
        }

        String raw = data.getString("jsonvalue");
        if (raw == null) {
            return null;
        }

        try {
            return new JSONArray(raw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
