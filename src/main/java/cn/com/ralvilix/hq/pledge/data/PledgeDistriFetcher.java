/*
 * Fetches the pledge-ratio distribution and reports its date and rows to a PledgeDistriCallback as
 * RankItem objects. fetch sends the request under a fixed token. The base ParsedResponseHandler
 * routes replies to handleResult and holds the listener, which is cast back to the callback type.
 */
package cn.com.ralvilix.hq.pledge.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.table.RecordTable;

public final class PledgeDistriFetcher extends ParsedResponseHandler {

    public PledgeDistriFetcher(PledgeDistriCallback pledgeDistriCallback) {
        super(pledgeDistriCallback);
    }

    public final void fetch() {
        String request = "tc_mfuncno=1200&tc_sfuncno=47&key=hqsy_zyblfb";
        HsRequester.send("PledgeRatioDistributeModel", request, this);
    }

    @Override
    public final void handleResult(String token, RecordTable[] results) {
        // Only the first table is read, and an error table returns without telling the listener.
        RecordTable recordTable = results[0];
        if (results[0].isError()) {
            return;
        }
        ArrayList<RankItem> distriItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(recordTable.getString("jsonvalue"));
            String bizDate = jsonObject.optString("bizdate");
            JSONArray part1Array = jsonObject.optJSONArray("part1");
            // A missing part1 array still reports bizdate with an empty list; elements that are
            // not objects are skipped.
            if (part1Array != null) {
                for (int index = 0; index < part1Array.length(); index++) {
                    JSONObject itemObject = part1Array.optJSONObject(index);
                    if (itemObject != null) {
                        RankItem distriItem = new RankItem();
                        // optInt yields 0 when data is absent or not numeric.
                        distriItem.data = itemObject.optInt("data");
                        distriItem.desc = itemObject.optString("desc");
                        distriItem.secKey = itemObject.optString("seckey");
                        distriItem.tag = itemObject.optString("dj_desc");
                        distriItems.add(distriItem);
                    }
                }
            }
            ((PledgeDistriCallback) listener).onDistribution(bizDate, distriItems);
        } catch (Exception ignore) {
            return;
        }
    }

    public interface PledgeDistriCallback extends ParsedResponseListener {
        void onDistribution(String date, ArrayList<RankItem> items);
    }
}
