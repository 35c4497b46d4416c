/*
 * Requests one composite pledge dataset and delivers it to a PledgeComposeCallback as a list of
 * PledgeDistriItem. fetch sends the request under the fixed token "queryComposeData". onData drops
 * replies with any other token and reports a missing table, an error table or a parse failure
 * through onParseError. onError forwards network failures to onNetError. With a null callback
 * nothing is reported.
 */
package cn.com.ralvilix.hq.pledge.data;

import java.util.ArrayList;

import org.json.JSONArray;

import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.hs.HsRequester;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class PledgeComposeFetcher implements ResponseCallback {

    private PledgeComposeCallback callback;

    public PledgeComposeFetcher(PledgeComposeCallback pledgeComposeCallback) {
        this.callback = pledgeComposeCallback;
    }

    public final void fetch() {
        HsRequester.send("queryComposeData", "tc_mfuncno=1200&tc_sfuncno=47&key=hqsy_pledgor", this);
    }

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
        // The token carries no sequence, so a reply to an earlier fetch is delivered just like the
        // latest one.
        if (!"queryComposeData".equals(token)) {
            return;
        }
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
        ArrayList<PledgeDistriItem> pledgeComposeItemList = new ArrayList<>();
        try {
            // Any exception thrown while building the array or parsing the items yields the same
            // fixed message as an empty reply, and onLoaded is not called.
            pledgeComposeItemList = PledgeDistriItem.parseList(new JSONArray(jsonValue));
        } catch (Exception ignore) {
            this.callback.onParseError("结果解析错误");
            return;
        }
        this.callback.onLoaded(pledgeComposeItemList);
    }

    public interface PledgeComposeCallback {

        void onLoaded(ArrayList<PledgeDistriItem> items);

        void onNetError(ErrorKind errorKind);

        void onParseError(String errorMsg);
    }
}
