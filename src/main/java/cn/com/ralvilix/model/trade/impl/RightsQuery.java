/*
 * Fetches the account's rights list and maps each reply row to a RightsItem. queryRights checks
 * the login info and sends a cached request tagged through funcTable. Replies pass only if
 * funcTable.isLatestTag accepts their tag, and then reach the listener as a network error, a
 * failure message or the full list.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RightsQuery implements ResponseCallback {
    private RightsListener listener;
    private RequestTagger funcTable = new RequestTagger();

    public RightsQuery(RightsListener listener) {
        this.listener = listener;
    }

    public final boolean queryRights(AccountInfo accountInfo) {
        // A null account is checked as an empty login string, and any non-empty error text ends
        // the call with onFail and a false return.
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        String errorText = LoginUtil.checkLoginInfo(loginInfo);
        if (errorText != null && errorText.length() > 0) {
            if (listener != null) {
                listener.onFail(errorText);
            }
            return false;
        }

        String url = "tc_mfuncno=1400&tc_sfuncno=1707&" + accountInfo.comUrl;
        EnoRequests.requestCached(funcTable.withSequence("ttlrights"), url, this);
        return true;
    }

    public interface RightsListener {
        void onNetError(ErrorKind errorKind);
        void onFail(String errString);
        void onRightsList(ArrayList<RightsItem> items);
    }

    @Override
    public final void onError(String tag, ErrorKind kind) {
        if (!funcTable.isLatestTag(tag)) return;
        if (listener == null) return;
        listener.onNetError(kind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (!funcTable.isLatestTag(tag)) return;
        if (listener == null) return;
        // An empty reply and an error table both end in onFail, the first with a fixed message and
        // the second with the table's first string.
        if(tables.length == 0) {
            listener.onFail("结果解析错误");
            return;
        }
        RecordTable reTable = tables[0];
        if (reTable.isError()) {
            String error = reTable.getFirstString();
            listener.onFail(error);
            return;
        }

        // A valid table with no rows yields an empty list through onRightsList, not a failure.
        ArrayList<RightsItem> result = new ArrayList<>();

        reTable.moveFirst();
        while (!reTable.isAfterLast()) {
            RightsItem item = new RightsItem();
            item.status = reTable.getString("status");
            // statusDesc is filled from the ~status column, next to the plain status column.
            item.statusDesc = reTable.getString("~status");
            item.secuId = reTable.getString("secuid");
            item.market = reTable.getString("market");
            item.businessName = reTable.getString("businame");
            result.add(item);
            reTable.moveNext();
        }

        listener.onRightsList(result);
    }
}
