/*
 * Loads a stock's pledge-ratio series and reports it to a PledgeRatioCallback. load adds the stock
 * code and exchange id only when non-empty and tags the request through the RequestTagger. onData
 * checks the callback, then the tag, then the table, then parses the "ratios" array of the JSON
 * object into PledgeRatioItem values. Network failures go to onNetError. Every reply or parse
 * problem goes to onParseError, carrying either the table's first string or a fixed message.
 */
package cn.com.ralvilix.hq.pledge.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class PledgeRatioLoader implements ResponseCallback {

    private PledgeRatioCallback callback;
    private RequestTagger tagger = new RequestTagger();

    public PledgeRatioLoader(PledgeRatioCallback pledgeRatioCallback) {
        this.callback = pledgeRatioCallback;
    }

    public final void load(String stockCode, String exchangeId) {
        String request = "tc_mfuncno=1200&tc_sfuncno=54";
        if (!TextUtils.isEmpty(stockCode)) {
            request += "&stkcode=" + stockCode;
        }
        if (!TextUtils.isEmpty(exchangeId)) {
            request += "&exchid=" + exchangeId;
        }
        HsRequester.send(this.tagger.withSequence("queryDetailRatio"), request, this);
    }

    /**
     * There is no tag check here, so a failure of a superseded request still reaches the callback.
     */
    @Override
    public final void onError(String token, ErrorKind errorKind) {
        if (this.callback != null) {
            this.callback.onNetError(errorKind);
        }
    }

    @Override
    public final void onData(String token, RecordTable[] recordTables) {
        if (this.callback == null) {
            return;
        }
        if (!this.tagger.isLatestTag(token)) {
            return;
        }
        // An empty reply and a JSON failure share one fixed message; an error table passes its own
        // first string instead.
        if (recordTables.length == 0) {
            this.callback.onParseError("结果解析错误");
            return;
        }
        RecordTable recordTable = recordTables[0];
        if (recordTable.isError()) {
            this.callback.onParseError(recordTable.getFirstString());
            return;
        }
        String jsonValue = recordTable.getString("jsonvalue");
        ArrayList<PledgeRatioItem> ratioList = new ArrayList<>();
        try {
            //解析为jsonobject
            JSONObject jsonObject = new JSONObject(jsonValue);
            JSONArray ratiosArray = jsonObject.optJSONArray("ratios");
            // A reply without a "ratios" array is reported as a parse error.
            if (ratiosArray == null) {
                this.callback.onParseError("结果解析错误");
                return;
            }
            for (int index = 0; index < ratiosArray.length(); index++) {
                PledgeRatioItem ratioItem = new PledgeRatioItem();
                // A non-object element gives null and throws on the next line, failing the whole
                // reply rather than skipping the element.
                JSONObject ratioObject = ratiosArray.optJSONObject(index);
                ratioItem.ratio = ratioObject.optString("ratio");
                ratioItem.date = ratioObject.optString("date");
                ratioList.add(ratioItem);
            }
            // This is called inside the try, so an exception thrown by onRatios is caught and
            // followed by onParseError.
            this.callback.onRatios(ratioList);
        } catch (Exception ignore) {
            this.callback.onParseError("结果解析错误");
            return;
        }
    }

    public interface PledgeRatioCallback {
        void onRatios(ArrayList<PledgeRatioItem> items);

        void onNetError(ErrorKind errorKind);

        void onParseError(String errorMsg);
    }
}
