/*
 * Fetches a stock's pledgor ranking twenty rows at a time and passes each page to a Listener as a
 * SparseArray of raw JSON field maps plus a total count. load builds the request from an optional
 * stock key and an optional paging key and tags it through the RequestTagger. onData accepts only
 * tags that isLatestTag accepts, collects the "count" and "pledgorlist" tables and calls
 * onHolderPage once. Failures reach no listener: onError only checks the tag, and an empty reply
 * or an error table ends onData early.
 */
package cn.com.ralvilix.hq.pledge.data;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class PledgeDataSource implements ResponseCallback {

    private Listener listener;
    private RequestTagger tagger = new RequestTagger();

    public PledgeDataSource(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each argument is added only when non-null; with "600000" and a null key the request is the
     * base string plus "&seckey=600000&count=20".
     */
    public final void load(String seckey, String key) {
        String request = "tc_mfuncno=1200&tc_sfuncno=52";
        if (seckey != null) {
            request += "&seckey=" + seckey;
        }
        if (key != null) {
            request += "&poststr=" + key;
        }
        request += "&count=" + String.valueOf(20);
        HsRequester.send(tagger.withSequence("pledgePartyRankList"), request, this);
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        if (!tagger.isLatestTag(tag)) {
            return;
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (!tagger.isLatestTag(tag)) {
            return;
        }
        if (this.listener == null) {
            return;
        }
        if (recordTables.length == 0) {
            return;
        }
        // Both start empty, so a reply lacking either table still reaches the listener with a null
        // page or a count of zero.
        SparseArray<HashMap<String, Object>> sparseArray = null;
        String countStr = "";
        for (RecordTable recordTable : recordTables) {
            if (recordTable.isError()) {
                recordTable.getFirstString();
                return;
            }

            switch (recordTable.status) {
                case "count":
                    countStr = recordTable.getString("count");
                    break;
                case "pledgorlist":
                    sparseArray = parseHolders(recordTable);
                default:
                    break;
            }

        }

        // A missing or non-numeric count, including the empty default, throws here and leaves
        // count at 0.
        int count = 0;
        try {
            count = Integer.parseInt(countStr);
        } catch (Exception ignore) {
        }

        this.listener.onHolderPage(sparseArray, count);
    }

    private static SparseArray<HashMap<String, Object>> parseHolders(RecordTable table) {
        SparseArray<HashMap<String, Object>> sparseArray = new SparseArray<>();
        String jsonValue = table.getString("jsonvalue");
        try {
            JSONArray jsonArray = new JSONArray(jsonValue);
            int length = jsonArray.length();
            for (int index = 0; index < length; index++) {
                JSONObject itemObject = jsonArray.optJSONObject(index);
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                // A non-object element gives null here and throws; the catch stops the loop and
                // returns the entries already parsed, keyed from 0 upward in array order.
                Iterator<String> iterator = itemObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    stringObjectHashMap.put(key, itemObject.opt(key));
                }
                sparseArray.put(index, stringObjectHashMap);
            }
        } catch (Exception ignore) {
        }

        return sparseArray;
    }

    public interface Listener {
        void onHolderPage(SparseArray<HashMap<String, Object>> holders, int count);
    }
}
