/*
 * Requests the account's opened rights (function 1400/1577 with onlyopen=1) and returns every row
 * as a SubAccountItem built by KcbRightQueryModel.parseRight, in table order. Each request takes a
 * sequence tag from keys, and onResult acts only on a reply whose tag keys reports as latest.
 * Network errors, unparseable data and error tables each go to their own callback.
 */
package cn.com.ralvilix.model.trade.agreement;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class KcbOpenedRightModel implements ResultCallback {
    private KcbOpenedRightCallback callback;
    private RequestTagger keys;

    public interface KcbOpenedRightCallback {
        void onFail(String code, String message);

        void onNetError(ErrorKind errorKind);

        void onRights(ArrayList<SubAccountItem> rights);
    }

    public KcbOpenedRightModel(KcbOpenedRightCallback kcbOpenedRightCallback) {
        this.keys = new RequestTagger();
        this.callback = kcbOpenedRightCallback;
    }

    /**
     * Returns false with no callback when LoginUtil reports a login problem; a null account is
     * checked with an empty comUrl.
     */
    public final boolean queryOpenedRight(AccountInfo accountInfo) {
        String comUrl = accountInfo == null ? "" : accountInfo.comUrl;
        String loginError = LoginUtil.checkLoginInfo(comUrl);
        if (loginError != null && loginError.length() > 0) {
            return false;
        }
        EnoRequests.requestUncachedLegacy(this.keys.withSequence("kcbopenedright"), "tc_mfuncno=1400&tc_sfuncno=1577&onlyopen=1&" + accountInfo.comUrl, this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        if (this.keys.isLatestTag(tag)) {
            if (errorKind != null) {
                this.callback.onNetError(errorKind);
                return;
            }
            RecordTable recordTable;
            try {
                recordTable = new RecordTable(data);
            } catch (Exception e) {
                this.callback.onFail("结果解析错误", "0");
                return;
            }
            if (recordTable.isError()) {
                // A server error passes the errcode column as the code and the table's first
                // string as the message.
                this.callback.onFail(recordTable.getString("errcode"), recordTable.getFirstString());
                return;
            }
            ArrayList<SubAccountItem> rights = new ArrayList<>();
            // Rows are walked from first to past the last, and the list keeps that order.
            recordTable.moveFirst();
            while (!recordTable.isAfterLast()) {
                rights.add(KcbRightQueryModel.parseRight(recordTable));
                recordTable.moveNext();
            }
            this.callback.onRights(rights);
        }
    }
}
