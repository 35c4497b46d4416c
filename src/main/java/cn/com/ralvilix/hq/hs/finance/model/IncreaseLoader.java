/*
 * Requests income and net-profit distribution data for a report date and reports the outcome to an
 * IncreaseCallback. requestIncrease builds the post body and sends it through HsRequester with
 * this object as the response handler. onError or onData then makes at most one onFailure or
 * onLoaded call per response. On success the callback receives a map with two PledgeDistriItem
 * lists, keyed by the Income and NetProfit field keys.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import android.text.TextUtils;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.hs.HsRequester;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 年报增减家数加载器
 */
public final class IncreaseLoader implements ResponseCallback {
    /**
     * May be null, in which case every response is dropped without a report.
     */
    private IncreaseCallback callback;

    public IncreaseLoader(IncreaseCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求年报增减家数图表分值
     *
     * @param reportDate 报告期日期
     */
    public final void requestIncrease(String reportDate) {
        // The tag is fixed and neither onData nor onError checks it, so when requests overlap,
        // each reply still reaches the callback.
        String tag = "queryFinanceIncrease";
        String post = "tc_mfuncno=1200&tc_sfuncno=35";
        // A null or empty date leaves out the reportdate parameter.
        if (!TextUtils.isEmpty(reportDate)) {
            post += "&reportdate=" + reportDate;
        }
        HsRequester.send(tag, post, this);
    }

    /**
     * Network errors are passed to the callback as failures.
     */
    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        if (callback == null) return;
        callback.onFailure("网络请求失败");
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (callback == null) return;
        // An empty response array is reported as a parse failure, not as empty data.
        if (recordTables.length == 0) {
            callback.onFailure("结果解析错误");
            return;
        }
        RecordTable record = recordTables[0];
        // A server-side error record passes its first string to onFailure as the message.
        if (record.isError()) {
            callback.onFailure(record.getFirstString());
            return;
        }

        String json = record.getString("jsonvalue");
        HashMap<String, ArrayList<PledgeDistriItem>> pledgeDistriMap = new HashMap<>();
        // If parsing throws, onFailure is called instead of onLoaded.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optJSONArray yields null when the key is missing or is not an array. That null is
            // passed on to fromJsonArray, and any exception it throws lands in the catch below.
            JSONArray incomeArray = jsonObject.optJSONArray(ReportField.Income.key);
            ArrayList<PledgeDistriItem> incomeItems = PledgeDistriItem.fromJsonArray(incomeArray);
            pledgeDistriMap.put(ReportField.Income.key, incomeItems);

            JSONArray profitArray = jsonObject.optJSONArray(ReportField.NetProfit.key);
            ArrayList<PledgeDistriItem> profitItems = PledgeDistriItem.fromJsonArray(profitArray);
            pledgeDistriMap.put(ReportField.NetProfit.key, profitItems);
        } catch (Exception e) {
            callback.onFailure("结果解析错误");
            return;
        }

        // Reached only after both lists were built, so the map always holds both keys.
        callback.onLoaded(pledgeDistriMap);
    }

    /**
     * 年报对比回调
     */
    public interface IncreaseCallback {
        void onLoaded(HashMap<String, ArrayList<PledgeDistriItem>> result);

        void onFailure(String err);
    }

}
