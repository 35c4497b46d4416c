/*
 * Requests a dictionary of ranges for a key and turns the reply into (desc, seckey) pairs for a
 * listener. Each query gets a fresh sequence tag, and replies whose tag is not the latest are
 * dropped. Transport errors reach the listener's onResponse, error tables reach onError, and the
 * first "qrydict" table reaches onDictLoaded.
 */
package cn.com.ralvilix.hq.hs.rank2;

import android.util.Pair;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.store.RequestTagger;

public class FinanceDicLoader implements ResponseCallback {
    private FinanceDicListener listener;
    private RequestTagger dictModel = new RequestTagger();

    public interface FinanceDicListener {
        void onResponse(ErrorKind errorKind);

        void onError(String error);

        void onDictLoaded(ArrayList<Pair<String, String>> dictItems);
    }

    public FinanceDicLoader(FinanceDicListener listener) {
        this.listener = listener;
    }

    public final void queryFinanceDic(String secKey) {
        // A null or empty key is reported as "参数错误" and nothing is sent.
        if (secKey == null || secKey.isEmpty()) {
            listener.onError("参数错误");
            return;
        }
        String sb = "tc_mfuncno=1200&tc_sfuncno=38&key=" +
                secKey;
        // withSequence makes a new tag for each call, so isLatestTag later accepts only the reply
        // to the newest query.
        HsRequester.send(dictModel.withSequence("financeDic"), sb, this);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        // Replies to superseded queries are dropped without reaching the listener.
        if(!dictModel.isLatestTag(tag)){
            return;
        }
        if (listener != null) {
            // Transport errors go to onResponse with the ErrorKind, while error tables in a reply
            // go to onError.
            listener.onResponse(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] data) {
        if(!dictModel.isLatestTag(tag)){
            return;
        }
        if (listener == null) {
            return;
        }
        // Tables are read in order: the first error table stops the scan, and the first "qrydict"
        // table is delivered and ends it. Tables with other statuses are skipped.
        for (RecordTable table : data) {
            if (table.isError()) {
                listener.onError(table.getFirstString());
                return;
            }
            switch (table.status) {
                case "qrydict": {
                    ArrayList<Pair<String, String>> tempList = new ArrayList<>();
                    String dictItemsString = table.getString("jsonvalue");
                    // If parsing fails partway, the pairs read so far are still delivered; for
                    // example, [{"desc":"A","seckey":"k1"}] gives one pair ("A","k1"), and missing
                    // fields become "".
                    try {
                        JSONArray array = new JSONArray(dictItemsString);
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject o = array.getJSONObject(i);
                            tempList.add(new Pair<>(o.optString("desc"), o.optString("seckey")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onDictLoaded(tempList);
                    return;
                }
            }
        }
    }
}
