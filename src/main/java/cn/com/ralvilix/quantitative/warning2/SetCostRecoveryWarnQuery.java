/*
 * Turns cost-recovery warning on or off for a contract and reports the server's answer through
 * SetCostRecoveryWarnCallback. setWarn builds the request from the account and sends it tagged by
 * router; onData and onError ignore replies whose tag router does not report as latest. A reply
 * with error code 1014 goes to onConflict, and every other readable reply goes to onSetResult
 * together with the isset flag.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 设置保本回收预警
 */

public final class SetCostRecoveryWarnQuery implements ResponseCallback {
    private RequestTagger router = new RequestTagger();
    private SetCostRecoveryWarnCallback callback;

    public interface SetCostRecoveryWarnCallback {
        void onSetResult(String title, String msg, boolean processing);

        void onConflict(String title, String msg);

        void onNetError(ErrorKind e);

        void onError(String msg);
    }

    public SetCostRecoveryWarnQuery(SetCostRecoveryWarnCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns false both when accountInfo is null, in which case nothing is sent, and after
     * sending.
     */
    public boolean setWarn(String contractId, AccountInfo accountInfo, boolean isSet) {
        if (accountInfo == null) {
            return false;
        }

        String request = "tc_mfuncno=1600&tc_sfuncno=29";
        // The account's comUrl is inserted as is, ahead of id and custid.
        request += "&" + accountInfo.comUrl;

        request += "&id=" + (contractId != null ? contractId : "");
        request += "&custid=" + (accountInfo.custId != null ? accountInfo.custId : "");
        // sub_type is 1 to set the warning and 2 to clear it.
        request += "&sub_type=" + (isSet ? "1" : "2");

        EnoRequests.requestCached(router.withSequence("setcostrecoverywarn"), request, this);
        return false;
    }

    @Override
    public final void onError(String tag, ErrorKind e) {
        if (!router.isLatestTag(tag)) {
            return;
        }

        if (callback != null) {
            callback.onNetError(e);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (!router.isLatestTag(tag)) {
            return;
        }

        // A missing callback makes onData return before reading the reply.
        SetCostRecoveryWarnCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        if (tables.length == 0) {
            callback.onError("结果解析错误");
            return;
        }
        RecordTable result = tables[0];
        if (result.isError()) {
            this.callback.onError(result.getFirstString());
            return;
        }

        // 解析结果
        String errorCode = result.getString("errorcode");
        String title = result.getString("title");
        String msg = result.getString("msg");
        boolean isSet = false;
        Object objStatus = result.getValue("isset");
        if (objStatus != null) {
            String status = objStatus.toString();
            isSet = (status != null && status.equals("1"));
        }

        // Unlike WarnResultDispatcher, codes other than 1014, such as "0" or an empty code, all
        // reach onSetResult; processing carries isset, true only for "1".
        if (errorCode != null && errorCode.equals("1014")) {
            this.callback.onConflict(title, msg);
        } else {
            this.callback.onSetResult(title, msg, isSet);
        }

    }
}
