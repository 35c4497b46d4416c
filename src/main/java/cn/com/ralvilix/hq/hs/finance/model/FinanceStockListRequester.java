/*
 * Builds query strings for one list request, with mfuncno 1200 and sfuncno 37, and sends them
 * through HsRequester with this object as the response handler. Each send takes a fresh sequenced
 * tag from the shared RequestTagger, so only the newest request's answer is acted on. A
 * "plstklist" table's JSON array is turned into rows keyed 0..n-1, where each row maps the
 * recognised ReportField keys to their raw values. Network errors go to Callback.onStockList and
 * parsed rows go to Callback.onDataParsed.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import android.util.SparseArray;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.store.RequestTagger;

import java.util.EnumMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FinanceStockListRequester implements ResponseCallback {
    /**
     * Shared by all request methods; its latest tag decides which response is still current.
     */
    private RequestTagger queryModel = new RequestTagger();
    private Callback callback;

    public interface Callback {
        void onStockList(ErrorKind errorKind);

        void onDataParsed(SparseArray<EnumMap<ReportField, Object>> stocks);
    }

    public FinanceStockListRequester(Callback callback) {
        this.callback = callback;
    }

    public void requestByDate(String poststr, String nextDate) {
        // In this variant qrytype is fixed at 1 and the page size at 15.
        String reqParams = "tc_mfuncno=1200&tc_sfuncno=37&qrytype=1";
        if (poststr != null) {
            reqParams += "&poststr=" + poststr;
        }
        reqParams += "&count=15";

        // publishdate is sent only for a non-null, non-empty date; poststr is sent whenever it is
        // non-null.
        if (nextDate != null && !nextDate.isEmpty()) {
            reqParams += "&publishdate=" + nextDate;
        }
        HsRequester.send(queryModel.withSequence("financeStockList"), reqParams, this);
    }

   public void requestByReportDate(int sortKey, String poststr, String currentDate, String key) {
        String reqParams = "tc_mfuncno=1200&tc_sfuncno=37&qrytype=" + sortKey;
        if (poststr != null) {
            reqParams += "&poststr=" + poststr;
        }
        reqParams += "&count=15";

        // reportdate and seckey are appended unconditionally, unlike poststr.
        reqParams += "&reportdate=" + currentDate;

        reqParams += "&seckey=" + key;

        HsRequester.send(queryModel.withSequence("financeStockList"), reqParams, this);
    }

    /**
     * Example: requestSorted(2, null, 20, NetProfitInc, false) builds
     * "tc_mfuncno=1200&tc_sfuncno=37&qrytype=2&count=20&sortkey=2&direct=1".
     */
    public void requestSorted(int sortKey, String poststr, int count, ReportField sortField, boolean ascend) {
        String reqParams = "tc_mfuncno=1200&tc_sfuncno=37&qrytype=" + sortKey;
        if (poststr != null) {
            reqParams += "&poststr=" + poststr;
        }
        reqParams += "&count=" + count;

        // A result of -1 leaves the sortkey parameter out, so only the direction is sent.
        int nSortkey = getTionlineSortkey(sortField);
        if (nSortkey != -1)
            reqParams += "&sortkey=" + nSortkey;

        // direct is 0 for ascending and 1 for descending.
        reqParams += "&direct=" + (ascend ? 0 : 1);
        HsRequester.send(queryModel.withSequence("financeStockList"), reqParams, this);
    }

    /**
     * Income and NetProfit share key 1, and IncomeInc and NetProfitInc share key 2; every other
     * field returns -1, meaning no server-side sort key.
     */
    private static int getTionlineSortkey(ReportField sortField) {
        switch (sortField) {
            case Income:
            case NetProfit: return 1;
            case IncomeInc:
            case NetProfitInc: return 2;
            default: return -1;
        }
    }

    @Override
    public void onError(String requestTag, ErrorKind err) {
        // Responses to requests that a newer send has superseded are dropped without notifying the
        // callback.
        if (!queryModel.isLatestTag(requestTag)) return;
        if (null != callback) callback.onStockList(err);
    }

    @Override
    public void onData(String tag, RecordTable[] data) {
        if (!queryModel.isLatestTag(tag)) return;
        if (null == callback) return;

        // Tables are handled in order; an error table ends processing with no callback at all.
        for (final RecordTable rd : data) {
            if (rd.isError()) {
                rd.getFirstString();
                return;
            }

            // Only the "plstklist" table is parsed, and parsing it returns at once, so later
            // tables are never looked at.
            switch (rd.status) {
                case "plstklist":
                    SparseArray<EnumMap<ReportField, Object>> result = new SparseArray<>();
                    // The row key is the element's position in the JSON array, starting at 0.
                    int idx = 0;

                    String jsonValue = rd.getString("jsonvalue");
                    try {
                        JSONArray array = new JSONArray(jsonValue);

                        for (int i = 0, size = array.length(); i < size; i++) {
                            EnumMap<ReportField, Object> items = new EnumMap<>(ReportField.class);
                            JSONObject jsonObject = array.optJSONObject(i);

                            Iterator<String> iter = jsonObject.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                // fromKey returns null for keys with no matching field, and those
                                // keys are skipped.
                                ReportField field = ReportField.fromKey(key);
                                if (field != null) {
                                    items.put(field, jsonObject.opt(key));
                                }
                            }

                            result.put(idx++, items);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.onDataParsed(result);

                    return;
            }
        }
    }
}
