/*
 * Pages through the pledging-holder ranking of one stock on top of PagedListLoader. loadMore picks
 * the paging key and hands it to loadNext: null when nothing is loaded yet, otherwise a ready
 * "&poststr=" fragment taken from the last item. loadPage appends a non-empty key verbatim to a
 * request carrying count, stock code and exchange id, tagged by requestGuard with this loader's
 * token. parseList turns each reply table into PledgeHolderItem rows.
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

public final class PledgeRankLoader extends PagedListLoader {

    private String exchangeId;
    private String stockCode;

    public PledgeRankLoader(String stockCode, String exchangeId, PagedListListener<PledgeHolderItem> pagedListListener) {
        super(pagedListListener);
        this.exchangeId = exchangeId;
        this.stockCode = stockCode;
    }

    public final void loadMore() {
        if (!hasItems()) {
            loadNext(null);
            return;
        }
        // This cast assumes items holds PledgeHolderItem; a null last element sends no request at
        // all.
        PledgeHolderItem lastItem = (PledgeHolderItem) items.get(items.size() - 1);
        if (lastItem != null) {
            loadNext("&poststr=" + lastItem.postStr);
        }
    }

    @Override
    public final boolean loadPage(String key, int count, int page) {
        String request = "tc_mfuncno=1200&tc_sfuncno=55&count=" + String.valueOf(count);
        request += "&stkcode=" + stockCode;
        request += "&exchid=" + exchangeId;
        if (!TextUtils.isEmpty(key)) {
            request += key;
        }
        // Returns true once the request is sent; the tag comes from requestGuard.withSequence
        // applied to the fixed token.
        HsRequester.send(requestGuard.withSequence(getToken()), request, this);
        return true;
    }

    @Override
    public final ArrayList<PledgeHolderItem> parseList(RecordTable table) {
        String jsonValue = table.getString("jsonvalue");
        // Returns null rather than an empty list when jsonvalue is missing or not a JSON array;
        // non-object elements are skipped below.
        if (jsonValue == null) {
            return null;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonValue);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return null;
        }
        ArrayList<PledgeHolderItem> pldItems = new ArrayList<>();
        for (int index = 0; index < jsonArray.length(); ++index) {
            JSONObject pldObject = jsonArray.optJSONObject(index);
            if (pldObject != null) {
                PledgeHolderItem jsonResult = new PledgeHolderItem();
                jsonResult.holderName = pldObject.optString("holdername");
                jsonResult.postStr = pldObject.optString("poststr");
                jsonResult.shares = pldObject.optString("shares");
                jsonResult.shrRatio = pldObject.optString("shr_ratio");
                jsonResult.totalShrRatio = pldObject.optString("total_shr_ratio");
                pldItems.add(jsonResult);
            }
        }
        return pldItems;
    }

    @Override
    public final Object parseItem(RecordTable table) {
        return null;
    }

    @Override
    public final String getToken() {
        return "pledge_important_holder_ran";
    }
}
