/*
 * Turns a response into a list of date/description items for the callback given at construction.
 * The network layer calls onError or onData. onData takes the first record table and reports a
 * message if that table is missing or flagged as an error. Otherwise it parses the table's
 * "jsonvalue" string as a JSON array and delivers one item per element.
 */
package cn.com.ralvilix.trade.fund.recommend;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DateListParser implements ResponseCallback {
    public interface DateListCallback {
        void onRequestError(ErrorKind errorKind);

        void onMessage(String message);

        void onItemsParsed(ArrayList<DateDescItem> data);
    }

    private DateListCallback callback;

    public DateListParser(DateListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String jobId, ErrorKind errorKind) {
        // With no callback given, request errors are dropped.
        if (null != callback) {
            callback.onRequestError(errorKind);
        }
    }

    @Override
    public final void onData(String jobId, RecordTable[] data) {
        RecordTable parseReslt = null;

        // An empty result array yields a message instead of an item list, so onItemsParsed is not
        // called on this path.
        if (data.length == 0) {
            callback.onMessage("结果解析错误");
            return;
        } else {
            parseReslt = data[0];
            if (parseReslt == null) {
                callback.onMessage("结果解析错误");
                return;
            }

            if (parseReslt.isError()) {
                callback.onMessage(parseReslt.getFirstString());
                return;
            }
        }

        String jsonVal = parseReslt.getString("jsonvalue");
        ArrayList<DateDescItem> dataList = new ArrayList<>();

        // A parse failure is only logged; items added before it are still delivered, so the list
        // passed on can be partial or empty.
        try {
            JSONArray jsonArr = new JSONArray(jsonVal);

            for (int i = 0, total = jsonArr.length(); i < total; i++) {
                JSONObject entry = jsonArr.optJSONObject(i);

                DateDescItem item = new DateDescItem();
                // optString gives an empty string for a missing key, so absent fields become ""
                // rather than null.
                item.date = entry.optString("cdate");
                item.desc = entry.optString("desc");
                item.colorFlag = entry.optString("iscolor");
                dataList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onItemsParsed(dataList);
    }
}
