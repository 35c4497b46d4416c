/*
 * Fetches ranking fields and turns the first returned table into per-period choices for the
 * ranking screens. requestRankFields sends the request with this object as the response callback.
 * onData then reads each row as one period and builds that period's selectable years, its default
 * year and its filter tabs, all keyed by the period's code. Parsing is all or nothing: any
 * exception in any row reports one error and gives no partial result, while network failures go to
 * onNetError instead.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public final class AiRankModel implements ResponseCallback {
    public interface AiRankCallback {
        void onResult(
            ArrayList<ProductItem2> periodItems,
            HashMap<String, ArrayList<ProductItem2>> yearItemsMap,
            HashMap<String, ProductItem2> selectedYearMap,
            HashMap<String, ArrayList<FundTabItem>> fundTabItemMap);

        void onNetError(ErrorKind error);

        void onError(String errMsg);
    }

    private AiRankCallback listener;

    public AiRankModel(AiRankCallback callback) {
        listener = callback;
    }

    public final void requestRankFields() {
        String strUrl = "tc_mfuncno=1100&tc_sfuncno=321";
        // The "aiprankfield" tag goes out with the query, and the reply comes back through onData
        // or onError of this object.
        HqRequestSender.send("aiprankfield", strUrl, this);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (listener != null) {
            listener.onNetError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        RecordTable result = null;
        // Only the first table is read; a null or empty array is treated like a missing table.
        if (results != null && results.length > 0) {
            result = results[0];
        }
        if (result == null) {
            listener.onError("结果解析错误");
            return;
        }
        if (result.isError()) {
            listener.onError(result.getFirstString());
            return;
        }

        // The three maps share the period code as their key. A row whose jjlx is {"A":"Stocks"}
        // gives an entry under "A" in each map. A repeated period code adds a second entry to
        // periodItems but replaces the earlier map entries.
        ArrayList<ProductItem2> periodItems = new ArrayList<>();
        HashMap<String, ArrayList<ProductItem2>> yearItemsMap = new HashMap<>();
        HashMap<String, ProductItem2> selectedYearMap = new HashMap<>();
        HashMap<String, ArrayList<FundTabItem>> filterListMap = new HashMap<>();
        try {
            for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
                String jjlx = result.getString("jjlx");
                String fondYears = result.getString("aipyear");
                String defaultAipYearStr = result.getString("defaultaipyear");
                String filterStr = result.getString("filter");
                // jjlx holds a single code-to-name pair
                JSONObject jsObj = new JSONObject(jjlx);
                ProductItem2 periodItem = new ProductItem2();
                // The first key from the iterator becomes the code; an empty object makes next()
                // throw, and the catch below turns that into the parse error.
                periodItem.code = (String) jsObj.keys().next();
                periodItem.name = jsObj.getString(periodItem.code);
                periodItems.add(periodItem);

                JSONArray yearJsa = new JSONArray(fondYears);
                ArrayList<ProductItem2> yearItems = new ArrayList<>();
                ProductItem2 yearItem;
                for (int i = 0; i < yearJsa.length(); i++) {
                    // Each element of aipyear is read as a string and parsed again as its own
                    // object, with v as the code and t as the name.
                    JSONObject jso = new JSONObject(yearJsa.getString(i));
                    yearItem = new ProductItem2();
                    yearItem.code = jso.getString("v");
                    yearItem.name = jso.getString("t");
                    yearItems.add(yearItem);
                }
                yearItemsMap.put(periodItem.code, yearItems);
                ProductItem2 defaultYear = new ProductItem2();
                // The default year is built as its own object from defaultaipyear, separate from
                // the items in yearItems.
                JSONObject defaultJson = new JSONObject(defaultAipYearStr);
                defaultYear.code = defaultJson.getString("v");
                defaultYear.name = defaultJson.getString("t");
                selectedYearMap.put(periodItem.code, defaultYear);

                JSONArray jsonArray = new JSONArray(filterStr);
                ArrayList<FundTabItem> fundTabItemList = new ArrayList<>();
                FundTabItem tabItem;
                JSONArray fTJsonArray;
                JSONObject entryJso;
                ProductItem2 entryItem;
                for (int i = 0; i < jsonArray.length(); i++) {
                    tabItem = new FundTabItem();
                    // Each filter entry holds t as the tab title, p as the tab code and v as its
                    // array of options, each option again a t/v pair.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    tabItem.title = jsonObject.getString("t");
                    tabItem.code = jsonObject.getString("p");
                    fTJsonArray = jsonObject.getJSONArray("v");
                    if (fTJsonArray != null) {
                        java.util.List<ProductItem2> entries = tabItem.entries;
                        for (int j = 0; j < fTJsonArray.length(); j++) {
                            entryItem = new ProductItem2();
                            entryJso = fTJsonArray.getJSONObject(j);
                            entryItem.name = entryJso.getString("t");
                            entryItem.code = entryJso.getString("v");
                            entries.add(entryItem);
                        }
                    }
                    fundTabItemList.add(tabItem);
                }
                filterListMap.put(periodItem.code, fundTabItemList);
            }
        } catch (Exception e) {
            listener.onError("解析出现异常");
            e.printStackTrace();
            return;
        }
        listener.onResult(periodItems, yearItemsMap, selectedYearMap, filterListMap);
    }
}
