/*
 * Turns the reply of an invest-ability request into an InvestAbilityReport and passes it, or an
 * error text, to the supplied callback. Network failures go to onNetError. In onData the first
 * record table must be a non-error table whose "jsonvalue" column holds a JSON object. The shared
 * profit fields are filled through ProfitJsonParser first, then each report key is copied only
 * when present, so absent keys leave their fields null.
 */
package cn.com.ralvilix.assets.profit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 选股能力指标
 */

public final class InvestAbilityResponseHandler implements ResponseCallback {

    /**
     * Callback side of the handler: it receives the parsed report, a server or parse message, or a
     * transport error kind.
     */
    public interface InvestAbilityCallback {
        void onInvestAbility(InvestAbilityReport report);
        void onError(String s);
        void onNetError(ErrorKind error);
    }

    public InvestAbilityCallback callback;

    public InvestAbilityResponseHandler(InvestAbilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String actionName, ErrorKind errorKind) {
        if (this.callback != null) {
            this.callback.onNetError(errorKind);
        }
    }

    @Override
    public final void onData(String actionName, RecordTable[] result) {
        // Only the first table is read; a null or empty array counts as a parse failure.
        RecordTable ret = null;
        if (result != null && result.length > 0) {
            ret = result[0];
        }
        if (ret == null) {
            this.callback.onError("结果解析错误");
            return;
        }
        if (ret.isError()) {
            String msg = ret.getFirstString();
            this.callback.onError(msg);
            return;
        }
        // The cursor is moved to the first row before the JSON column is read.
        ret.moveFirst();
        String data = ret.getString("jsonvalue");
        if (data == null || data.length() == 0) {
            this.callback.onError("结果为空");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);

            InvestAbilityReport report = new InvestAbilityReport();
            ProfitJsonParser.fillProfit(report, json);

            // get(...).toString() turns either a number or a string into text, so Year may arrive
            // in either form.
            if (json.has("Year")) {         // 年份
                report.year = json.get("Year").toString();
            }

            // Array keys are taken only when the value really is a JSONArray; any other type
            // leaves the field null.
            if (json.has("MaxSecRecord")) { // Array [StockProfitItem]
                Object value = json.get("MaxSecRecord");
                if (value instanceof JSONArray) {
                    report.maxSecRecord = ProfitJsonParser.parseStockProfits((JSONArray)value);
                }
            }

            if (json.has("MthRecord")) {    // Array [MonthProfitItem]
                Object value = json.get("MthRecord");
                if (value instanceof JSONArray) {
                    report.mthRecords = ProfitJsonParser.parseMonthProfits((JSONArray)value);
                }
            }

            if (json.has("KindClassPl")) {  // Array Object
                Object value = json.get("KindClassPl");
                if (value instanceof JSONArray) {
                    report.kindClassPl = (JSONArray)value;
                }
            }

            // 分析报告
            if (json.has("InvestAbilityScore")) {
                report.investAbilityScore = json.get("InvestAbilityScore").toString();
            }
            if (json.has("InvestAbilityDesc")) {    // [string] 分析描述
                report.investAbilityDesc = json.get("InvestAbilityDesc").toString();
            }

            if (json.has("InvestAbility")) {    // Array Object
                Object value = json.get("InvestAbility");
                if (value instanceof JSONArray) {
                    report.investAbilities = (JSONArray)value;
                }
            }

            callback.onInvestAbility(report);

        } catch (Exception e) {
            // Any exception thrown inside the try block, including one from ProfitJsonParser or
            // from the callback itself, ends in the parse-error message.
            e.printStackTrace();
            this.callback.onError("结果解析错误");
        }
    }
}
