package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人报告JSON解析工具
 */
public final class ProfitJsonParser {
    /**
     * 填充收益信息
     */
    static void fillProfit(AssetReportBase obj, JSONObject jo) throws Exception {
        // Each field is copied only when its key is present, so a missing key leaves the field as
        // it was (null on a new object). Values are stored as their JSON text via toString(): a
        // number 12.5 becomes "12.5", and a JSON null becomes the text "null".
        if(jo.has("PlAmt"))
            obj.profitAmt = jo.get("PlAmt").toString();

        if(jo.has("PlRate"))
            obj.profitRate = jo.get("PlRate").toString();

        if(jo.has("PkCsRate"))
            obj.pkCsRate = jo.get("PkCsRate").toString();

        if(jo.has("ThumbUpNum"))
            obj.thumbUpNum = jo.get("ThumbUpNum").toString();

        if(jo.has("ToShare"))
            obj.shareFlag = jo.get("ToShare").toString();

        if(jo.has("PkHs300Flag"))
            obj.pkHs300Flag = jo.get("PkHs300Flag").toString();

        if(jo.has("Hs300"))
            obj.hs300Zdf = jo.get("Hs300").toString();

        if(jo.has("BeginAsset"))
            obj.beginAsset = jo.get("BeginAsset").toString();

        if(jo.has("EndAsset"))
            obj.endAsset = jo.get("EndAsset").toString();

        if(jo.has("TotalPlAmt"))
            obj.totalProfitAmt = jo.get("TotalPlAmt").toString();

        if(jo.has("TranInAmt"))
            obj.tranInAmt = jo.get("TranInAmt").toString();

        if(jo.has("TranOutAmt"))
            obj.tranOutAmt = jo.get("TranOutAmt").toString();

        if(jo.has("NetTranInAmt"))
            obj.netTransInAmt = jo.get("NetTranInAmt").toString();
    }

    /**
     * 解析股票的收益
     */
    static ArrayList<StockProfitItem> parseStockProfits(JSONArray na) throws Exception {
        // Returns one item per array element, in array order. An empty array gives an empty list.
        // A non-object element makes getJSONObject throw, which aborts the whole parse.
        ArrayList<StockProfitItem> array = new ArrayList<>();

        int size = na.length();

        JSONObject jo;
        StockProfitItem item;

        for(int i = 0; i < size; i ++){
            item = new StockProfitItem();

            jo = na.getJSONObject(i);

            if(jo.has("SecName"))
                item.name = jo.get("SecName").toString();

            if(jo.has("SecCode"))
                item.code = jo.get("SecCode").toString();

            if(jo.has("PlAmt"))
                item.profitAmt = jo.get("PlAmt").toString();

            array.add(item);
        }

        return array;
    }

    /**
     * Parses monthly profit rows. Only month is read here; year is never set on these items.
     */
    static ArrayList<MonthProfitItem> parseMonthProfits(JSONArray na) throws Exception {
        ArrayList<MonthProfitItem> array = new ArrayList<>();

        int size = na.length();

        JSONObject jo;
        MonthProfitItem item;

        for(int i = 0; i < size; i ++){
            item = new MonthProfitItem();

            jo = na.getJSONObject(i);

            if(jo.has("Month"))
                item.month = jo.get("Month").toString();

            if(jo.has("PlAmt"))
                item.profitAmt = jo.get("PlAmt").toString();

            if(jo.has("PlRate"))
                item.profitRate = jo.get("PlRate").toString();

            if(jo.has("PkHs300Flag"))
                item.pkHs300Flag = jo.get("PkHs300Flag").toString();

            if(jo.has("NetTranInAmt"))
                item.netTransInAmt = jo.get("NetTranInAmt").toString();

            if(jo.has("ThumbUpNum"))
                item.thumbUpNum = jo.get("ThumbUpNum").toString();

            array.add(item);
        }

        return array;
    }

    /**
     * Same as parseStockProfits, but also reads "Per" into rate.
     */
    static ArrayList<StockProfitItem> parseStockPerProfits(JSONArray na) throws Exception {
        ArrayList<StockProfitItem> array = new ArrayList<>();

        int size = na.length();

        JSONObject jo;
        StockProfitItem item;

        for(int i = 0; i < size; i ++){
            item = new StockProfitItem();

            jo = na.getJSONObject(i);

            if(jo.has("SecName"))
                item.name = jo.get("SecName").toString();

            if(jo.has("SecCode"))
                item.code = jo.get("SecCode").toString();

            if(jo.has("PlAmt"))
                item.profitAmt = jo.get("PlAmt").toString();

            if(jo.has("Per"))
                item.rate = jo.get("Per").toString();

            array.add(item);
        }

        return array;
    }

}
