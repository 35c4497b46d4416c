/*
 * Asks the server whether cost-recovery warning is set for a contract and customer, and answers
 * yes or no through CostRecoveryWarnCallback. queryWarn sends the request tagged through router,
 * and the reply comes back to onData or onError. Both drop a reply whose tag router does not
 * report as latest, so only the newest query is answered.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 查询保本回收预警设置是否已设置
 */
public final class CostRecoveryWarnQuery implements ResponseCallback {
    private RequestTagger router = new RequestTagger();
    private CostRecoveryWarnCallback callback;

    public interface CostRecoveryWarnCallback {
        void onIsSet(boolean isSet);

        void onQueryNetError(ErrorKind e);

        void onQueryError(String msg);
    }

    public CostRecoveryWarnQuery(CostRecoveryWarnCallback callback) {
        this.callback = callback;
    }

    public final void queryWarn(String contractId, String custId) {
        String request = "tc_mfuncno=1600&tc_sfuncno=28";
        request += "&custid=" + (custId != null ? custId : "");
        // Null ids are sent as empty values, e.g. custid=&id= when both are null.
        request += "&id=" + (contractId != null ? contractId : "");
        EnoRequests.requestCached(router.withSequence("querycostrecoverywarn"), request, this);
    }

    @Override
    public final void onError(String tag, ErrorKind e) {
        if (!router.isLatestTag(tag)) {
            return;
        }

        if (callback != null) {
            callback.onQueryNetError(e);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (!router.isLatestTag(tag)) {
            return;
        }

        if (tables.length == 0) {
            callback.onQueryError("结果解析错误");
            return;
        }
        RecordTable result = tables[0];
        if (result.isError()) {
            callback.onQueryError(result.getFirstString());
            return;
        }

        // 解析结果
        boolean isSet = false;
        // isSet is true only when isset reads exactly "1"; a missing field, "0" or any other value
        // gives false.
        Object objStatus = result.getValue("isset");
        if (objStatus != null) {
            String status = objStatus.toString();
            isSet = (status != null && status.equals("1"));
        }

        callback.onIsSet(isSet);
    }
}
