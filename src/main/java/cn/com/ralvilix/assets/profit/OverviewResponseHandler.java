/*
 * Collects the yearly overview series from a multi-table reply into one map, which goes to the
 * callback together with the index name. Each table whose status starts with a known prefix has
 * its JSON parsed, and a named array is stored under that prefix. An empty result, or any error
 * table, stops processing without calling the callback.
 */
package cn.com.ralvilix.assets.profit;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 投资概览信息
 */

public final class OverviewResponseHandler implements ResponseCallback {
    public interface OverviewCallback {
        void onLoaded(HashMap<String, JSONArray> array, String hs300Name);
    }

    private OverviewCallback callback;

    public OverviewResponseHandler(OverviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onData(String tag, RecordTable[] result) {
        if (result.length == 0) {
            return;
        }
        // Keys are "stockassetratioreply", "hsindex" and "accountnetval"; a table that is missing
        // or fails to parse leaves its key out of the map entirely.
        HashMap<String, JSONArray> array = new HashMap<>();
        String hs300Name = "";
        for (RecordTable record : result) {
            if (record.isError()) {
                record.getFirstString();
                return;
            }
            JSONArray jsonArray = null;
            if (record.status.startsWith("stockassetratioreply")) {
                String jsonValue = record.getString("stockassetratioreply");
                try {
                    JSONObject js = new JSONObject(jsonValue);
                    jsonArray = js.optJSONArray("LstYearStkFundAssetRatio");
                    // A ratio series that is absent or all zero is stored as null, so the key
                    // exists but the consumer sees no data.
                    if (hasNonZeroValue(jsonArray)) {       // 有非0项，有效
                        array.put("stockassetratioreply", jsonArray);
                    } else {
                        array.put("stockassetratioreply", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (record.status.startsWith("hsindex")) {
                String jsonValue = record.getString("hsindex");
                try {
                    JSONObject js = new JSONObject(jsonValue);
                    jsonArray = js.optJSONArray("Hs300Index");
                    // hs300Name stays empty unless an hsindex table supplies Name.
                    hs300Name = js.optString("Name");
                    array.put("hsindex", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (record.status.startsWith("accountnetval")) {
                String jsonValue = record.getString("accountnetval");
                try {
                    JSONObject js = new JSONObject(jsonValue);
                    jsonArray = js.optJSONArray("LstYearAcctNetVal");
                    array.put("accountnetval", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        callback.onLoaded(array, hs300Name);
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
    }

    /**
     * Returns true at the first object entry whose Value parses to non-zero; for example, Values
     * 0, 0.00 and 1.5 return true at the third entry. Null, empty or all-zero arrays give false,
     * and non-object entries are skipped. A non-numeric Value throws, and the caller's catch then
     * leaves the ratio key out.
     */
    private static boolean hasNonZeroValue(JSONArray array) {
        if (array == null || array.length() == 0) {
            return false;
        }
        for (int i = 0; i < array.length(); ++i) {
            JSONObject js = array.optJSONObject(i);
            if (js != null) {
                float value  = Float.parseFloat(js.optString("Value"));
                if (value != 0f) {      // 有非0项，有效
                    return true;
                }
            }
        }
        return false;
    }
}
