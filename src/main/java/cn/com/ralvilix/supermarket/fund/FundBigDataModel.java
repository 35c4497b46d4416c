/*
 * Requests fund data for a ranking period and sorts the returned tables by their status. Rows of
 * the "gjdsj" table become FundItem objects, and the "gjdsj_tips" table supplies a tip text.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;

public final class FundBigDataModel extends ParsedResponseHandler {

    public interface FundBigDataCallback extends ParsedResponseHandler.ParsedResponseListener {
        void onBigData(ArrayList<FundItem> items, String tips);
    }

    public FundBigDataModel(FundBigDataCallback listener) {
        super(listener);
    }

    public final boolean requestBigData(RankPeriod period) {
        // With no period the key parameter is left out; with YJZZ1YEAR the query ends in
        // key=yjzz_1year.
        String strUrl = period != null
            ? "tc_mfuncno=1100&tc_sfuncno=316&key=" + period.mToken
            : "tc_mfuncno=1100&tc_sfuncno=316";
        HqRequestSender.send("fundbigdata", strUrl, this);
        return true;
    }

    @Override
    public final void handleResult(String tag, RecordTable[] results) {
        FundBigDataCallback callback = (FundBigDataCallback) listener;
        ArrayList<FundItem> items = new ArrayList<>();
        String tips = "";
        // An error table anywhere stops the walk and reports only the error, even if items were
        // already collected. Unknown statuses are skipped, and tips stays empty when no tips table
        // arrives.
        for (RecordTable table : results) {
            if (table.isError()) {
                callback.onError(table.getFirstString());
                return;
            }
            if (table.status.equals("gjdsj_tips")) {
                tips = table.getString("tips");
            } else if (table.status.equals("gjdsj")) {
                for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                    items.add(new FundItem(table));
                }
            }
        }
        callback.onBigData(items, tips);
    }
}
