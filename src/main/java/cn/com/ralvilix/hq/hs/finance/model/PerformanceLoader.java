/*
 * Loads report data for all periods and hands it to a PerformanceCallback as a FinanceReports.
 * Each request is tagged through a single RequestTagger. onData and onError drop any reply whose
 * tag that tagger does not accept as the latest, so only the newest request's reply is used. In
 * onData, the first record with status "yjpl" is parsed into one ReportItem list per period, "1"
 * to "4", and delivered. An "error" record reached first ends processing with no callback.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.store.RequestTagger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 年报数据加载器
 */
public final class PerformanceLoader implements ResponseCallback {
    /**
     * Shared by request and response: withSequence produces the tag that is sent, and isLatestTag
     * checks replies against it.
     */
    private RequestTagger requestHelper = new RequestTagger();
    private PerformanceCallback callback;

    public PerformanceLoader(PerformanceCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求年报数据
     */
    public final void requestPerformance() {
        final String tag = requestHelper.withSequence("achievStat");
        String post = "tc_mfuncno=1200&tc_sfuncno=34";
        HsRequester.send(tag, post, this);
    }

    @Override
    public final void onError(String req, ErrorKind errKind) {
        if (!requestHelper.isLatestTag(req)) return;
    }

    @Override
    public final void onData(String req, RecordTable[] _data) {
        if (!requestHelper.isLatestTag(req)) return;
        if (callback == null) return;

        // Records are scanned in order, and the first one whose status matches a case ends the
        // method; records with other statuses are skipped.
        for (RecordTable record : _data) {
            switch (record.status) {
                case "yjpl":
                    String json = record.getString("jsonvalue");
                    FinanceReports data = new FinanceReports();
                    // A failure partway leaves the data partly filled; it is only logged and the
                    // object is still delivered. If the JSON itself is invalid, reportsByPeriod
                    // stays null.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String[] dates = new String[]{"1", "2", "3", "4"};
                        data.reportsByPeriod = new HashMap<>();
                        for (int i = 0; i < dates.length; ++i) {
                            String period = dates[i];
                            JSONArray array = jsonObject.optJSONArray(period);
                            // A missing period key leaves that period out of the map instead of
                            // storing an empty list.
                            if (array != null) {
                                ArrayList<FinanceReports.ReportItem> periodItems = new ArrayList<>();
                                final int count = array.length();
                                for (int j = 0; j < count; ++j) {
                                    JSONObject object = array.optJSONObject(j);
                                    String lastest = object.optString("lastest");
                                    // latestPeriod takes the first period, in the order "1" to
                                    // "4", that has any entry flagged "1"; later flags do not
                                    // change it.
                                    if (lastest != null && lastest.equals("1")) {
                                        if (data.latestPeriod == null || data.latestPeriod.isEmpty()) {
                                            data.latestPeriod = period;
                                        }
                                    }

                                    FinanceReports.ReportItem item = new FinanceReports.ReportItem();
                                    item.year = object.optString("year");
                                    item.reportDateDesc = object.optString("bgq");
                                    item.reportDate = object.optString("reportdate");
                                    item.publishRatio = object.optString("plrate");
                                    item.publishCount = object.optString("stkcount");
                                    item.incomeShow = object.optString("yysr");
                                    // Each number gets its own catch, so a missing or non-numeric
                                    // value leaves only that field at 0 while the Show text is
                                    // still kept.
                                    try {
                                        item.income = Float.parseFloat(object.opt("yysr").toString());
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        item.incomeInc = Float.parseFloat(object.opt("yysr_rate").toString());
                                    } catch (Exception ignored) {
                                    }
                                    item.netProfitShow = object.optString("jlr");
                                    try {
                                        item.netProfit = Float.parseFloat(object.opt("jlr").toString());
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        item.netProfitInc = Float.parseFloat(object.opt("jlr_rate").toString());
                                    } catch (Exception ignored) {
                                    }

                                    periodItems.add(item);
                                }
                                data.reportsByPeriod.put(period, periodItems);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onLoaded(data);
                    return;
                // An error record stops the scan, and no callback is made.
                case "error":
                    record.getFirstString();
                    return;
            }
        }
    }

    /**
     * 年报数据请求回调
     */
    public interface PerformanceCallback {
        /**
         * Called at most once per accepted reply, and only when a "yjpl" record is found.
         */
        void onLoaded(FinanceReports reports);
    }

}
