/*
 * Requests the ranked variant of the income and net-profit distribution data for a report date and
 * reports back to an IncreaseRankCallback. The flow matches IncreaseLoader step for step.
 * requestRankIncrease sends through HsRequester with this object as handler, and each reply leads
 * to at most one onFailure or onLoaded call. A successful reply becomes a map of two
 * PledgeDistriItem lists, keyed by the Income and NetProfit field keys.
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
 * 年报增减家数排行加载器
 */
public final class IncreaseRankLoader implements ResponseCallback {
    /**
     * When null, onData and onError return at once and nothing is reported.
     */
    private IncreaseRankCallback callback;

    public IncreaseRankLoader(IncreaseRankCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求年报增减家数图表排行分值
     *
     * @param reportDate 报告期日期
     */
    public final void requestRankIncrease(String reportDate) {
        String tag = "queryFinanceIncrease";
        // The body differs from IncreaseLoader's only in the tc_sfuncno value. A null or empty
        // reportDate omits the date parameter.
        String post = "tc_mfuncno=1200&tc_sfuncno=36";
        if (!TextUtils.isEmpty(reportDate)) {
            post += "&reportdate=" + reportDate;
        }
        // No per-request sequence is added to the tag, so replies to earlier calls are not
        // filtered out.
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
        // No records at all counts as a parse failure.
        if (recordTables.length == 0) {
            callback.onFailure("结果解析错误");
            return;
        }
        RecordTable record = recordTables[0];
        // An error record's first string becomes the failure message.
        if (record.isError()) {
            callback.onFailure(record.getFirstString());
            return;
        }

        String json = record.getString("jsonvalue");
        HashMap<String, ArrayList<PledgeDistriItem>> pledgeDistriMap = new HashMap<>();
        // A parse failure is reported through onFailure, and onLoaded is not called.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-array key gives null here, which is handed to fromJsonArray as is.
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

        // Both keys are always present by this point.
        callback.onLoaded(pledgeDistriMap);
    }

    /**
     * 年报排行回调
     */
    public interface IncreaseRankCallback {
        void onLoaded(HashMap<String, ArrayList<PledgeDistriItem>> result);

        void onFailure(String err);
    }

}
