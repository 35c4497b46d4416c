/*
 * Turns a trade-match detail reply into a TradeMatchModels.MatchDetail and passes it to the
 * listener. handleResult parses the first record table into a JSON object using the inherited
 * parseJsonObject, then copies the security's code, name and date range. It then walks the BsDetl
 * array, adding one MatchRecord per object entry in order. A null object goes to onError.
 * Otherwise onSuccess fires, even when no records were found.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

/**
 * 买卖明细请求类
 */
public final class BsDetailRequest extends ParsedResponseHandler {
    /**
     * Adds the success callback for the parsed detail. The cast in handleResult requires the
     * listener passed to the constructor to be of this type.
     */
    public interface BsDetailListener extends ParsedResponseHandler.ParsedResponseListener {
        public void onSuccess(TradeMatchModels.MatchDetail md);
    }

    public BsDetailRequest(BsDetailListener listener) {
        super(listener);
    }

    @Override
    public final void handleResult(String key, RecordTable[] recordTables) {
        // Only the first table is read; any later tables are ignored.
        JSONObject jsonObject = parseJsonObject(recordTables[0]);

        // A missing or unparseable object is reported as an empty result, and no model is built.
        if(jsonObject == null) {
            listener.onError("结果为空");
            return;
        }

        TradeMatchModels.MatchDetail matchDetail = new TradeMatchModels.MatchDetail();

        //解析成交明细
        matchDetail.stkCode = jsonObject.optString("StkCode");
        matchDetail.stkName = jsonObject.optString("StkName");
        matchDetail.trdBeginDate = jsonObject.optString("TrdBeginDate");
        // The TrdEndDate key fills the endDate field.
        matchDetail.endDate = jsonObject.optString("TrdEndDate");

        //成交明细数据
        matchDetail.items = new ArrayList<>();

        TradeMatchModels.MatchRecord record;
        JSONObject match;

        // If BsDetl is absent or not an array, items stays empty but the result is still reported
        // as a success.
        JSONArray jArray = jsonObject.optJSONArray("BsDetl");
        if(jArray != null){
            for(int i=0; i<jArray.length(); i++) {
                match = jArray.optJSONObject(i);

                // Entries that are not objects are skipped, so items can be shorter than the
                // array.
                if(match == null) continue;

                record = new TradeMatchModels.MatchRecord();

                // optString returns an empty string for a missing key, so these fields are never
                // null.
                record.time = match.optString("MatchTime");
                record.oprType = match.optString("OprType");
                record.price = match.optString("Price");
                record.matchQty = match.optString("MatchQty");

                matchDetail.items.add(record);
            }
        }

        ((BsDetailListener) listener).onSuccess(matchDetail);
    }
}
