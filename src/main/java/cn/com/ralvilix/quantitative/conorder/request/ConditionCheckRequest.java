/*
 * Runs a pre-check for a condition order and hands back a contract id. sendCheckRequest validates
 * the login info first and stops with onCheckError if the check fails. Otherwise it sends a cached
 * request tagged with a fresh sequence token from RequestTagger. Both reply handlers drop any
 * reply whose token is not the latest tag, so only the most recent check reaches the callback. A
 * good reply yields the "contid" value through onContractId.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ConditionCheckRequest implements ResponseCallback {
    /**
     * Issues sequence-numbered tokens and tells whether a reply's token is the latest one issued.
     */
    private RequestTagger signHelper;
    private ConditionCheckCallback callback;

    public interface ConditionCheckCallback {
        void onCheckSuccess(ErrorKind err);

        void onCheckError(final String reason);

        void onContractId(final String id);
    }

    public ConditionCheckRequest(final ConditionCheckCallback call) {
        this.signHelper = new RequestTagger();
        this.callback = call;
    }

    public final boolean sendCheckRequest(final AccountInfo info, final String requestFrom, final String pagetype) {
        // A null account is checked as an empty string. Any non-null, non-empty message from
        // LoginUtil aborts the send and returns false.
        final String accountInfo = info == null ? "" : info.comUrl;
        final String checkError = LoginUtil.checkLoginInfo(accountInfo);
        if (checkError != null && checkError.length() > 0) {
            if (this.callback != null) {
                this.callback.onCheckError(checkError);
            }
            return false;
        }
        final String headerId = "tc_mfuncno=1400&tc_sfuncno=300&";
        String bodyId = headerId + info.comUrl;
        bodyId += "&request_from=" + requestFrom;
        bodyId += "&pagetype=" + pagetype;
        // Each call takes a newly tagged token, and onData and onError later match replies against
        // it with isLatestTag.
        final String token = this.signHelper.withSequence("signtjddpcert");

        EnoRequests.requestCached(token, bodyId, this);
        return true;
    }

    @Override
    public final void onError(final String token, final ErrorKind err) {
        // Stale replies are ignored without telling the callback.
        if (!this.signHelper.isLatestTag(token)) {
            return;
        }
        if (this.callback != null) {
            this.callback.onCheckSuccess(err);
        }
    }

    @Override
    public final void onData(final String token, final RecordTable[] datas) {
        if (!this.signHelper.isLatestTag(token)) {
            return;
        }
        RecordTable recordTable = null;
        // A null or empty array leaves recordTable null, which is reported as a fixed error text.
        if (datas != null && datas.length > 0) {
            recordTable = datas[0];
        }
        if (recordTable == null) {
            this.callback.onCheckError("结果解析错误");
            return;
        }
        if (recordTable.isError()) {
            this.callback.onCheckError(recordTable.getFirstString());
            return;
        }
        // Moves to the first row before reading the contract id from "contid".
        recordTable.moveFirst();
        recordTable.getString("~msgok");
        final String contractId = recordTable.getString("contid");
        this.callback.onContractId(contractId);
    }
}
