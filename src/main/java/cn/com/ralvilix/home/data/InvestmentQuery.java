/*
 * Requests the hot-investment list through HomeHttp and turns the response rows into
 * HotModels.InvestmentItem objects, each with its stocks parsed from a JSON string column. The
 * list is kept in items and handed to the listener, which must be an InvestmentCallback. Items
 * from an earlier response feed the next request: queryRecommendations(true) sends their ids as
 * pidlist.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InvestmentQuery extends ParsedResponseHandler {
    public List<HotModels.InvestmentItem> items;

    public InvestmentQuery(InvestmentCallback listener) {
        super(listener);
    }

    // includePids为true且本地已有数据时，把已有的pid列表一并发出；否则不带pidlist请求
    public final void queryRecommendations(boolean includePids) {
        String param = "tc_mfuncno=1200&tc_sfuncno=8";
        if (includePids && hasItems()) {
            // Ids are joined with "|" and no trailing separator, so ids a, b and c give "a|b|c".
            String pidlist = "";
            for (HotModels.InvestmentItem item : items) {
                if (!pidlist.isEmpty()) {
                    pidlist += "|";
                }
                pidlist += item.id;
            }
            param = param + "&pidlist=" + pidlist;
        }

        HomeHttp.request("home_hot_investment", param, this);
    }

    public final boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    @Override
    public final void handleResult(String key, RecordTable[] data) {
        // Only the first table is read, from its first row until past its last.
        RecordTable result = data[0];
        // A fresh list replaces the previous one on every response, so a later
        // queryRecommendations sends only the latest ids.
        items = new ArrayList<>();
        result.moveFirst();

        while (!result.isAfterLast()) {
            HotModels.InvestmentItem item = new HotModels.InvestmentItem();
            item.id = result.getString("pid");
            item.title = result.getString("title");
            item.desc = result.getString("content");
            item.action = result.getString("url");
            String stkInfo = result.getString("stkinfo");
            // stocks stays null when stkinfo is empty. If the JSON fails partway, it keeps
            // whatever stocks were added before the failure.
            if (stkInfo != null && stkInfo.length() > 0) {
                item.stocks = new ArrayList<>();
                try {
                    JSONArray stocksArray = new JSONArray(stkInfo);
                    for (int j = 0; j < stocksArray.length(); j++) {
                        JSONObject stockObj = stocksArray.optJSONObject(j);
                        // Array entries that are not objects are skipped.
                        if (stockObj != null) {
                            HotModels.HotStock stock = new HotModels.HotStock();
                            stock.name = stockObj.optString("stkname");
                            stock.code = stockObj.optString("stkcode");
                            stock.exchangeId = stockObj.optString("exchid");
                            stock.classId = stockObj.optString("classid");
                            item.stocks.add(stock);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            items.add(item);
            result.moveNext();
        }

        InvestmentCallback callback = (InvestmentCallback) listener;
        // The listener is notified even when zero rows came back.
        callback.onItemsLoaded(items);
    }

    public interface InvestmentCallback extends ParsedResponseListener {
        void onItemsLoaded(List<HotModels.InvestmentItem> items);
    }
}
