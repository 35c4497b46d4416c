/*
 * Fetches the F10 blocks for one stock and category and turns them into data items. query sends
 * the request with the category code as labeltype. handleResult reads the JSON array in the
 * jsonvalue column of the first table, resolves each object block by its type through
 * DataItemRegistry, and parses that block's data. It then hands the items to the F10Callback, or
 * reports an error when the result is empty or cannot be parsed.
 */
package cn.com.ralvilix.hq.detail.f10.model;

import cn.com.ralvilix.hq.detail.f10.F10Category;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.NoticeConfig;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class F10Request extends ParsedResponseHandler {
    /**
     * Read when query builds the request, so set it before calling query.
     */
    public boolean holeListEnabled = false;
    private F10Category labelType;

    public interface F10Callback extends ParsedResponseListener {
        void onItems(List<DataItem> items);
    }

    public F10Request(F10Category label, F10Callback callback) {
        super(callback);
        labelType = label;
    }

    public final void query(String param) {
        String request = "tc_mfuncno=1100&tc_sfuncno=61&stkcode=" + param;
        request += "&labeltype=" + labelType.code;
        request += "&soft_version=" + NoticeConfig.noticeTitle;
        if (holeListEnabled) {
            request += "&holelist=1";
        }
        HqRequestSender.send("query_hk_f10", request, this);
    }

    @Override
    public final void handleResult(String token, RecordTable[] tables) {
        RecordTable table = tables[0];
        String jsonVal = table.getString("jsonvalue");
        if (jsonVal == null || jsonVal.length() == 0) {
            listener.onError("结果为空"); return;
        }
        List<DataItem> results = new ArrayList<>();

        F10Callback f10Callback = (F10Callback)listener;
        try {
            JSONArray arr = new JSONArray(jsonVal);
            for (int i=0; i<arr.length(); i++) {
                // Elements that are not objects, and blocks whose type no resolver knows, are
                // skipped without error.
                Object block = arr.get(i);
                if (block instanceof JSONObject) {
                    DataItem item = parseItem((JSONObject)block);
                    if (item != null)
                        results.add(item);
                }
            }
        } catch (JSONException e) {
            listener.onError("结果解析错误");
            return;
        }
        f10Callback.onItems(results);
    }

    private static DataItem parseItem(JSONObject json) {
        if (json == null)
            return null;
        // A missing type becomes the empty string and is passed to the registry unchanged.
        String type = json.optString("type", "");
        DataItem.BaseDataItem item = DataItemRegistry.getRegistry().resolve(type);
        if (item == null) return null;

        item.type = type;

        if (json != null) {
            try {
                Object data = json.opt("data");
                // The item is returned whatever parse reports, and a block without data is kept
                // unparsed; only a JSONException from parse drops the block.
                if (data != null)
                    item.parse(data);
            } catch (JSONException e) {
                return null;
            }
        }
        return item;
    }
}
