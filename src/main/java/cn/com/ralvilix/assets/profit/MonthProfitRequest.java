/*
 * Callback that turns the monthly profit reply into a list of MonthProfitDetail plus the index of
 * the month to select. Network errors go to onNetError. onData reads jsonvalue from the first row
 * of the first table and parses the MthRecord array. For each entry it takes the shared profit
 * fields from ProfitJsonParser.fillProfit, then year, month and the top-security list. It picks
 * the entry that matches the report's own Year and Month. Failure paths end in onFail with a
 * message.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

/**
 * 月盈亏类
 */
public final class MonthProfitRequest implements ResponseCallback {
    /**
     * Public and replaceable. onError checks it for null, but onData calls it directly, so it must
     * be set before data arrives.
     */
    public MonthProfitListener listener;

    public MonthProfitRequest(MonthProfitListener l)
    {
        this.listener = l;
    }

    @Override
    public final void onError(String key, ErrorKind errorKind) {
        if(this.listener != null)
            this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String key, RecordTable[] recordTables) {
        RecordTable table = null;

        if(recordTables != null && recordTables.length > 0)
            table = recordTables[0];

        // No table at all is reported as a parse error.
        if(table == null){
            listener.onFail("结果解析错误");
        }else{
            // For a server-side error table, its first string becomes the failure message.
            if(table.isError()){
                listener.onFail(table.getFirstString());
            }else{
                //到第一行
                table.moveFirst();

                String json = table.getString("jsonvalue");

                // A missing or empty jsonvalue column means there is nothing to parse.
                if(null == json || 0 == json.length()){
                    listener.onFail("结果为空");
                }else{
                    //开始解析JSON
                    try {
                        JSONObject report = new JSONObject(json);

                        // The top-level Year and Month name the month the caller should select.
                        // They stay null when absent, and then no entry can match.
                        String defaultYear = null;
                        String defaultMonth = null;

                        if(report.has("Year"))
                            defaultYear = report.get("Year").toString();

                        if(report.has("Month"))
                            defaultMonth = report.get("Month").toString();

                        Object value;

                        if(report.has("MthRecord")){
                            value = report.get("MthRecord");

                            if(value instanceof JSONArray){
                                ArrayList<MonthProfitDetail> detailArr = new ArrayList<>();

                                JSONArray months = (JSONArray) value;
                                int size = months.length();
                                JSONObject monthJson;
                                MonthProfitDetail item;

                                // The default selection is the last entry: twelve entries with no
                                // match give index 11. An empty array passes -1.
                                int selectIndex = size - 1;

                                for(int i = 0; i < size; i ++){
                                    monthJson = months.getJSONObject(i);

                                    item = new MonthProfitDetail();

                                    ProfitJsonParser.fillProfit(item, monthJson);

                                    if(monthJson.has("Year"))
                                        item.year = monthJson.get("Year").toString();

                                    if(monthJson.has("Month"))
                                        item.month = monthJson.get("Month").toString();

                                    // Both values must be equal as strings, so "3" and "03" do not
                                    // match. If several entries match, the last one wins.
                                    if(defaultYear != null && item.year != null && defaultYear.equals(item.year)){
                                        if(defaultMonth != null && item.month != null && defaultMonth.equals(item.month)){
                                            selectIndex = i;
                                        }
                                    }

                                    if(monthJson.has("MaxSecRecord")){
                                        // value is reused here; the MthRecord value is no longer
                                        // needed once months holds it.
                                        value = monthJson.get("MaxSecRecord");

                                        // A MaxSecRecord that is not an array leaves maxSecRecord
                                        // unset.
                                        if(value instanceof JSONArray){
                                            item.maxSecRecord = ProfitJsonParser.parseStockProfits((JSONArray) value);
                                        }
                                    }

                                    detailArr.add(item);
                                }

                                //解析完成
                                listener.onLoaded(detailArr, selectIndex);

                                // Returning here skips the fallback onFail below. That fallback is
                                // reached only on an exception, or when MthRecord is missing or
                                // not an array.
                                return;
                            }//if(value instanceof JSONArray)
                        }//if(report.has("MthRecord"))
                    } catch (Exception e) {
                        // Malformed JSON, or an element that is not an object, lands here and
                        // falls through to the parse-error onFail.
                        e.printStackTrace();
                    }

                    //解析出错
                    listener.onFail("结果解析错误");
                }//if(null == json || 0 == json.length())
            }//if(table.isError())
        }//if(table == null)
    }

    /**
     * onLoaded receives every parsed month together with the index into that list chosen in
     * onData.
     */
    public interface MonthProfitListener{
        /**
         * 网络错误
         */
        void onNetError(ErrorKind errorKind);

        /**
         * 处理错误
         */
        void onFail(String errMsg);

        /**
         * 加载完成
         */
        void onLoaded(ArrayList<MonthProfitDetail> array, int index);
    }
}
