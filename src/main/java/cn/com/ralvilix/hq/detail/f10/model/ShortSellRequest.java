/*
 * Sends a query for one stock and reports the parsed reply to a ShortSellCallback. handleResult
 * reads a JSON object from the jsonvalue column of the first table. It takes xwchartvalue, date,
 * holdper and holdnum as strings and builds one ShortSellMember per entry of xwlistvalue.
 */
package cn.com.ralvilix.hq.detail.f10.model;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShortSellRequest extends ParsedResponseHandler {
    public interface ShortSellCallback extends ParsedResponseListener {
        void onShortSell(List<ShortSellMember> list, String date, String data, String holdPer, String holdNum);
    }

    public ShortSellRequest(ShortSellCallback callback) {
        super(callback);
    }

    public final void query(String param) {
        String request = "tc_mfuncno=1100&tc_sfuncno=66&stkcode=" + param + "&key=xw";
        HqRequestSender.send("short_sell", request, this);
    }

    public static final class ShortSellMember {
        public String name, holdSum, lastValue, pfs, postStr;
    }

    @Override
    public final void handleResult(String token, RecordTable[] tables) {
        // A reply with no tables, and an error table, are both reported through onError, the
        // latter with the table's first string as the message.
        if (tables.length == 0) {
            listener.onError("结果为空");
            return;
        }
        RecordTable table = tables[0];
        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }
        table = tables[0];
        String jsonVal = table.getString("jsonvalue");
        if (jsonVal == null || jsonVal.length() == 0) {
            // An empty jsonvalue is not an error: the callback gets all nulls, the same as when
            // the JSON below cannot be parsed.
            ShortSellCallback c = (ShortSellCallback) listener;
            c.onShortSell(null, null, null, null, null);
            return;
        }
        ShortSellCallback f10Callback = (ShortSellCallback) listener;
        try {
            JSONObject json = new JSONObject(jsonVal);
            String data = json.optString("xwchartvalue");
            String date = json.optString("date");
            // Missing fields come back as empty strings from optString, and a missing xwlistvalue
            // leaves the list empty rather than null.
            List<ShortSellMember> list = new ArrayList<>();
            JSONArray arr = json.optJSONArray("xwlistvalue");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    ShortSellMember seat = new ShortSellMember();
                    seat.name = item.optString("membername");
                    seat.holdSum = item.optString("holdsum");
                    seat.lastValue = item.optString("lastedvalue");
                    seat.pfs = item.optString("pfschs");
                    seat.postStr = item.optString("poststr");
                    list.add(seat);
                }
            }
            String per = json.optString("holdper");
            String num = json.optString("holdnum");
            f10Callback.onShortSell(list, date, data, per, num);
        } catch (JSONException e) {
            f10Callback.onShortSell(null, null, null, null, null);
        }
    }
}
