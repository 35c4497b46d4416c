/*
 * Pages through pledge records into PledgeHolderInfo objects on top of PagedListLoader, with no
 * stock filter in its own request. loadMore picks the paging key from the last loaded item.
 * loadPage builds a request with count and that key and tags it via requestGuard and getToken.
 * parseList maps each JSON field by name. The class is not final: PledgeStockHolderLoader reuses
 * loadMore and parseList but overrides loadPage and getToken to ask for one stock.
 */
package cn.com.ralvilix.hq.pledge.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.table.RecordTable;

public class PledgeStockFetcher extends PagedListLoader {

    public PledgeStockFetcher(PagedListListener pagedListListener) {
        super(pagedListListener);
    }

    public final void loadMore() {
        if (!hasItems()) {
            // Nothing is loaded yet, so loadNext gets no paging key.
            loadNext(null);
            return;
        }
        // This cast assumes items holds PledgeHolderInfo; a null last element sends nothing.
        PledgeHolderInfo lastItem = (PledgeHolderInfo) items.get(items.size() - 1);
        if (lastItem != null) {
            // The key is built as a full "&poststr=" fragment because loadPage appends non-empty
            // keys verbatim.
            loadNext("&poststr=" + lastItem.postStr);
        }
    }

    @Override
    public final ArrayList<PledgeHolderInfo> parseList(RecordTable table) {
        String jsonValue = table.getString("jsonvalue");
        if (jsonValue == null) {
            // Returns null, not an empty list, for a missing or unparseable jsonvalue.
            return null;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonValue);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return null;
        }
        ArrayList<PledgeHolderInfo> pldItems = new ArrayList<>();
        for (int index = 0; index < jsonArray.length(); ++index) {
            JSONObject pldObject = jsonArray.optJSONObject(index);
            if (pldObject != null) {
                PledgeHolderInfo jsonResult = new PledgeHolderInfo();
                jsonResult.holderName = pldObject.optString("holdername");
                jsonResult.annDate = pldObject.optString("ann_dt");
                // market takes the exchid value.
                jsonResult.market = pldObject.optString("exchid");
                jsonResult.marketValue = pldObject.optString("market_value");
                jsonResult.pledgeBgDate = pldObject.optString("pledge_bgdate");
                jsonResult.pledgeBgPrice = pldObject.optString("pledge_bgprice");
                jsonResult.pledgeEndDate = pldObject.optString("pledge_enddate");
                jsonResult.pledgeEndPrice = pldObject.optString("pledge_endprice");
                jsonResult.pledgor = pldObject.optString("pledgor");
                jsonResult.postStr = pldObject.optString("poststr");
                jsonResult.shares = pldObject.optString("shares");
                jsonResult.shrRatio = pldObject.optString("shr_ratio");
                jsonResult.stockCode = pldObject.optString("stkcode");
                jsonResult.stockName = pldObject.optString("stkname");
                jsonResult.totalShrRatio = pldObject.optString("total_shr_ratio");
                pldItems.add(jsonResult);
            }
        }
        return pldItems;
    }

    @Override
    public boolean loadPage(String key, int count, int page) {
        String request = "tc_mfuncno=1200&tc_sfuncno=53";
        request += "&count=" + String.valueOf(count);
        if (!TextUtils.isEmpty(key)) {
            request += key;
        }
        // Returns true once the request is handed to HsRequester.
        HsRequester.send(requestGuard.withSequence(getToken()), request, this);
        return true;
    }

    @Override
    public final Object parseItem(RecordTable table) {
        return null;
    }

    @Override
    public String getToken() {
        return "pledge_stock_holder";
    }
}
