/*
 * Shared helpers that copy profit fields from reply JSON into model objects. Each field is copied
 * only when its key is present, using toString. Absent keys leave the target untouched, numbers
 * become their text form, and a JSON null becomes the string "null". The array parsers build one
 * item per element in order and throw when an element is not an object, which discards the whole
 * list. The callers catch that exception.
 */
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
    static void fillProfit(AssetReportBase report, JSONObject json) throws Exception {
        // Fields on report are only overwritten, never cleared, so callers pass a fresh object.
        if(json.has("PlAmt"))
            report.profitAmt = json.get("PlAmt").toString();

        if(json.has("PlRate"))
            report.profitRate = json.get("PlRate").toString();

        if(json.has("PkCsRate"))
            report.pkCsRate = json.get("PkCsRate").toString();

        if(json.has("ThumbUpNum"))
            report.thumbUpNum = json.get("ThumbUpNum").toString();

        if(json.has("ToShare"))
            report.shareFlag = json.get("ToShare").toString();

        if(json.has("PkHs300Flag"))
            report.pkHs300Flag = json.get("PkHs300Flag").toString();

        // The Hs300 key fills hs300Zdf.
        if(json.has("Hs300"))
            report.hs300Zdf = json.get("Hs300").toString();

        if(json.has("BeginAsset"))
            report.beginAsset = json.get("BeginAsset").toString();

        if(json.has("EndAsset"))
            report.endAsset = json.get("EndAsset").toString();

        if(json.has("TotalPlAmt"))
            report.totalProfitAmt = json.get("TotalPlAmt").toString();

        if(json.has("TranInAmt"))
            report.tranInAmt = json.get("TranInAmt").toString();

        if(json.has("TranOutAmt"))
            report.tranOutAmt = json.get("TranOutAmt").toString();

        if(json.has("NetTranInAmt"))
            report.netTransInAmt = json.get("NetTranInAmt").toString();
    }

    /**
     * 解析股票的收益
     */
    static ArrayList<StockProfitItem> parseStockProfits(JSONArray stocks) throws Exception {
        // Output order matches the array order.
        ArrayList<StockProfitItem> array = new ArrayList<>();

        int size = stocks.length();

        JSONObject stock;
        StockProfitItem item;

        // getJSONObject throws on a non-object element, so one bad entry aborts the whole parse.
        for(int i = 0; i < size; i ++){
            item = new StockProfitItem();

            stock = stocks.getJSONObject(i);

            if(stock.has("SecName"))
                item.name = stock.get("SecName").toString();

            if(stock.has("SecCode"))
                item.code = stock.get("SecCode").toString();

            if(stock.has("PlAmt"))
                item.profitAmt = stock.get("PlAmt").toString();

            array.add(item);
        }

        return array;
    }

    /**
     * Same per-element pattern, producing MonthProfitItem. Year is not read here, so item.year
     * stays null.
     */
    static ArrayList<MonthProfitItem> parseMonthProfits(JSONArray months) throws Exception {
        ArrayList<MonthProfitItem> array = new ArrayList<>();

        int size = months.length();

        JSONObject month;
        MonthProfitItem item;

        for(int i = 0; i < size; i ++){
            item = new MonthProfitItem();

            month = months.getJSONObject(i);

            // Month is kept as text, e.g. 3 becomes "3".
            if(month.has("Month"))
                item.month = month.get("Month").toString();

            if(month.has("PlAmt"))
                item.profitAmt = month.get("PlAmt").toString();

            if(month.has("PlRate"))
                item.profitRate = month.get("PlRate").toString();

            if(month.has("PkHs300Flag"))
                item.pkHs300Flag = month.get("PkHs300Flag").toString();

            if(month.has("NetTranInAmt"))
                item.netTransInAmt = month.get("NetTranInAmt").toString();

            if(month.has("ThumbUpNum"))
                item.thumbUpNum = month.get("ThumbUpNum").toString();

            array.add(item);
        }

        return array;
    }

    /**
     * Like parseStockProfits, but it also copies Per into rate.
     */
    static ArrayList<StockProfitItem> parseStockPerProfits(JSONArray stocks) throws Exception {
        ArrayList<StockProfitItem> array = new ArrayList<>();

        int size = stocks.length();

        JSONObject stock;
        StockProfitItem item;

        for(int i = 0; i < size; i ++){
            item = new StockProfitItem();

            stock = stocks.getJSONObject(i);

            if(stock.has("SecName"))
                item.name = stock.get("SecName").toString();

            if(stock.has("SecCode"))
                item.code = stock.get("SecCode").toString();

            if(stock.has("PlAmt"))
                item.profitAmt = stock.get("PlAmt").toString();

            if(stock.has("Per"))
                item.rate = stock.get("Per").toString();

            array.add(item);
        }

        return array;
    }

}
