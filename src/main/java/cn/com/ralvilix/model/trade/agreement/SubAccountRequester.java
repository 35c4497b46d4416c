/*
 * Requests sub-account data for an account and reports the outcome to a SubAccountListener.
 * requestSubAccount checks the login state, then sends a cached query tagged acc_sub_query. onData
 * routes replies by tag: a query reply becomes nested column rows, and an acc_sub reply becomes a
 * success message taken from ~msgok.
 */
package cn.com.ralvilix.model.trade.agreement;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class SubAccountRequester implements ResponseCallback {

    public interface SubAccountListener {
        void onQuerySuccess(ArrayList<ArrayList<ColumnInfo>> subAccountItems);

        void onAddSuccess(String message);

        void onError(String message);

        void onNetFailure(ErrorKind networkError);
    }

    public SubAccountListener listener;

    public SubAccountRequester(SubAccountListener listener) {
        this.listener = listener;
    }

    /**
     * ai must not be null. A login problem is reported synchronously through onError, and the
     * method returns false without sending. Otherwise the id is appended after comUrl; e.g.
     * accountType 2 adds &id=2.
     */
    public final boolean requestSubAccount(AccountInfo ai, String accountType) {
        String accountState = LoginUtil.checkLoginInfo(ai.comUrl);
        if (accountState != null && accountState.length() > 0) {
            listener.onError(accountState);
            return false;
        }
        String param = "tc_mfuncno=1600&tc_sfuncno=2&" + ai.comUrl;
        EnoRequests.requestCached("acc_sub_query", param + "&id=" + accountType, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        listener.onNetFailure(errorKind);
    }

    @Override
    public final void onData(String key, RecordTable[] rts) {
        // An empty table array is reported as a parse error before the tag is checked.
        if (rts.length == 0) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable table = rts[0];
        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }
        // Replies with any other tag are ignored after the error check.
        if (key.equals("acc_sub_query")) {
            listener.onQuerySuccess(OrderDataParser.parseNestedRows(table));
        } else if (key.equals("acc_sub")) {
            String message = table.getString("~msgok");
            listener.onAddSuccess(message);
        }
    }

}
