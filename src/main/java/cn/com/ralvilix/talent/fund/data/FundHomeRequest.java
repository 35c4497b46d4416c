/*
 * Sends the fund search request and parses three response kinds, routed by func name, into
 * FundHomeData objects for a FundHomeListener. A list response needs both a count table and a list
 * table; a banner response and a category response each read a JSON string from the first table.
 * Failures are reported through onError4, except a malformed banner, which only prints its stack
 * trace.
 */
package cn.com.ralvilix.talent.fund.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.talent.fund.data.FundHomeData.FundBanner;
import cn.com.ralvilix.talent.fund.data.FundHomeData.FundCategory;
import cn.com.ralvilix.talent.fund.data.FundHomeData.FundSummary;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FundHomeRequest extends ParsedResponseHandler {

    public FundHomeRequest(FundHomeListener listener) {
        super(listener);
    }

    public void requestSearch(String key) {
        // The func name passed here comes back to handleResult and selects the list case; key is
        // appended to the query string as given.
        HqRequestSender.send("talent_fund_home_list",
                "tc_mfuncno=1100&tc_sfuncno=332&key=" + key, this);
    }

    @Override
    public void handleResult(String func, RecordTable[] tables) {
        switch (func) {
            case "talent_fund_home_list":
                List<FundSummary> fundList = null;
                String fundCount = null;
                // Tables are told apart by their status rather than by position; if a status
                // repeats, the last table wins.
                for(RecordTable table: tables) {
                    switch (table.status) {
                        case "jjcount":
                            fundCount = table.getString("count");
                            break;
                        case "jj_sy_list":
                            fundList = parseFundList(table);
                            break;
                        default:
                    }
                }
                // Both parts are required: an absent table or an unparseable list, for which
                // parseFundList returns null, produces the error instead of a partial result.
                if(fundList == null || fundCount == null) {
                    listener.onError4("\u7ed3\u679c\u89e3\u6790\u9519\u8bef");
                    return;
                }
                ((FundHomeListener) listener).onFundList(fundList, fundCount);
                break;
            case "talent_fund_title":
                String text = tables[0].getString("jsonvalue");
                if (text == null) {
                    listener.onError4("\u7ed3\u679c\u4e3a\u7a7a");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    FundBanner banner = new FundBanner();
                    banner.clickBtn = json.optString("clickbtn");
                    banner.clickUrl = json.optString("clickurl");
                    banner.content = json.optString("content");
                    banner.title = json.optString("title");
                    ((FundHomeListener) listener).onBanner(banner);
                } catch (JSONException e) {
                    // A malformed banner sends no error text, unlike the other cases.
                    e.printStackTrace();
                }
                break;
            case "talent_fund_home":
                // Reuses text declared in the banner case; a switch body is one scope, so it is
                // assigned here without a new declaration.
                text = tables[0].getString("jsonvalue");
                if (text == null) {
                    listener.onError4("\u7ed3\u679c\u4e3a\u7a7a");
                    return;
                }
                try {
                    JSONArray arr = new JSONArray(text);
                    List<FundCategory> categoryList = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        // A holder is created before the null check; null entries are dropped, so
                        // the list can be shorter than the array.
                        FundCategory category = new FundCategory();
                        JSONObject item = arr.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        category.name = item.optString("title");
                        category.count = item.optString("count");
                        category.key = item.optString("qrykey");
                        categoryList.add(category);
                    }
                    ((FundHomeListener) listener).onCategories(categoryList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError4("\u7ed3\u679c\u89e3\u6790\u9519\u8bef");
                }
                break;

            default:
        }


    }

    private static List<FundSummary> parseFundList(RecordTable table) {
        String text = table.getString("jsonvalue");
        // Null or empty text returns null, which handleResult treats as failure; the text []
        // instead yields an empty list that passes.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray(text);
            List<FundSummary> items = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                FundSummary item = new FundSummary();
                JSONObject entry = arr.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                item.name = entry.optString("name");
                item.code = entry.optString("code");
                String newFlag = entry.optString("jjnew");
                // Only the exact string 1 marks a fund as new; a missing jjnew gives an empty
                // string and false.
                item.isNew = newFlag != null && newFlag.equals("1");
                item.postText = entry.optString("poststr");
                item.value = entry.optString("value1");
                item.value1Titles = entry.optString("value1title");
                item.year3Grade = NumberParser.parseInt(entry.optString("year3grade"), 0);
                item.productName = entry.optString("prd_rename");
                item.signRename = entry.optString("sign_rename");
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callbacks named here carry parsed results; errors go through onError4 on the base listener.
     */
    public interface FundHomeListener extends ParsedResponseListener {
        void onCategories(List<FundCategory> list);
        void onBanner(FundBanner banner);
        void onFundList(List<FundSummary> list, String count);
    }
}
