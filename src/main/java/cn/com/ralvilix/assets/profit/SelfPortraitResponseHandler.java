/*
 * Assembles a SelfPortraitData from a reply that may hold several tables, and delivers it to the
 * callback. A "selfportrait" table supplies the profile JSON and a "market" table supplies the
 * market code; other statuses are skipped. The first error table met reports its message and
 * stops, so no profile is delivered. Without a profile table, an empty SelfPortraitData still
 * arrives, carrying only the market code.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 交易画像
 */

public final class SelfPortraitResponseHandler implements ResponseCallback {

    public interface SelfPortraitCallback {
        void onSelfPortrait(SelfPortraitData data);
        void onError(String s);
        void onNetError(ErrorKind error);
    }

    public SelfPortraitResponseHandler(SelfPortraitCallback callback) {
        this.callback = callback;
    }

    public SelfPortraitCallback callback;

    @Override
    public final void onError(String actionName, ErrorKind errorKind) {
        if (this.callback != null) {
            this.callback.onNetError(errorKind);
        }
    }

    @Override
    public final void onData(String actionName, RecordTable[] result) {
        String marketCode = null;
        SelfPortraitData ret = null;
        // Tables are read in order; a later table with the same status replaces the earlier value.
        for (RecordTable record : result) {
            if (record.isError()) {
                String msg = record.getFirstString();
                this.callback.onError(msg);
                return;
            }

            switch (record.status) {
                case "selfportrait":
                    ret = parseSelfPortrait(record.getString("jsonvalue"));
                    break;
                case "market":
                    marketCode = record.getString("market");
                    break;
                default:
                    break;
            }
        }
        // Unless an error table was met, onSelfPortrait is called, so consumers must handle empty
        // fields.
        if (ret == null) {
            ret = new SelfPortraitData();
        }
        // The market code is set after parsing, so it also lands on the empty fallback object.
        ret.marketCode = marketCode;
        this.callback.onSelfPortrait(ret);
    }

    /**
     * Absent text keys become empty strings through optString, and rates that fail to parse stay
     * 0. Any other exception ends parsing silently. A non-object period entry, for instance,
     * aborts the loop before tradeRecords is assigned, while the date bounds gathered so far are
     * still kept.
     */
    private static SelfPortraitData parseSelfPortrait(String data) {
        SelfPortraitData ret = new SelfPortraitData();
        String beginDate = null;
        String endDate = null;
        try {
            JSONObject js = new JSONObject(data);
            ret.stockName = js.optString("TrdName");
            ret.stockCode = js.optString("Stk_Code");
            ret.tradeMarket = js.optString("Trd_Mkt_Code");
            ret.aggrPayoff = js.optString("AggrPayoff");
            try {
                ret.aggrPayoffRate = Float.parseFloat(js.optString("AggrPayoffRate"));
            } catch (Exception ignored) {
            }
            ret.tradePeriodCount = js.optString("TrdPeroidCnt");
            JSONArray m = js.optJSONArray("TrdPeroidDetl");
            if (m != null) {
                ArrayList<SelfPortraitData.TradeRecord> list = new ArrayList<>();
                int count = m.length();
                for (int i = 0; i < count; ++i) {
                    SelfPortraitData.TradeRecord r = new SelfPortraitData.TradeRecord();
                    JSONObject inner = m.optJSONObject(i);
                    r.startDate = inner.optString("TrdBeginDate");
                    // Bounds are kept by string comparison, taking the smallest start and the
                    // largest end; for same-width digit strings this matches numeric order, so
                    // 0042 sorts before 0107.
                    if (beginDate == null || beginDate.compareTo(r.startDate) > 0) {
                        beginDate = r.startDate;
                    }
                    r.endDate = inner.optString("TrdEndDate");
                    if (endDate == null || endDate.compareTo(r.endDate) < 0) {
                        endDate = r.endDate;
                    }
                    r.holdDays = inner.optString("HoldDays");
                    r.profit = inner.optString("ProfitAmt");
                    try {
                        r.payoffRate = Float.parseFloat(inner.optString("PayoffRate"));
                    } catch (Exception ignored) {
                    }
                    r.trdFreq = inner.optString("TrdFreq");

                    JSONArray lst = inner.optJSONArray("BsDetl");
                    if (lst != null) {
                        int operations = lst.length();
                        HashMap<String, ArrayList<SelfPortraitData.TradeOperation>> map = new HashMap<>();
                        for (int j = 0; j < operations; ++j) {
                            SelfPortraitData.TradeOperation bo = new SelfPortraitData.TradeOperation();
                            JSONObject jsBo = lst.optJSONObject(j);
                            bo.date = jsBo.optString("Date");
                            bo.oprType = jsBo.optString("OprType");

                            // Operations are grouped by date: entries (D1, buy), (D1, sell) and
                            // (D2, buy) give D1 mapped to [buy, sell] and D2 mapped to [buy].
                            ArrayList<SelfPortraitData.TradeOperation> tmpList = map.get(bo.date);
                            if (tmpList == null) {
                                tmpList = new ArrayList<>();
                            }
                            tmpList.add(bo);
                            map.put(jsBo.optString("Date"), tmpList);

                        }
                        r.bsDetails = map;
                    }
                    list.add(r);
                }
                ret.tradeRecords = list;
            }

        } catch (Exception ignored) {
        }
        ret.beginDate = beginDate;
        ret.endDate = endDate;
        return ret;
    }
}
