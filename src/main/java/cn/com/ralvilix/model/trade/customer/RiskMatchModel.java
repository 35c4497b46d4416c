/*
 * Sends a risk-match query for one fund and TA code (function 1400/244, logkind=1) and routes the
 * reply by its first table. That table's type picks between onRiskTestClosed and
 * showInvestConfirm, and showInvestConfirm is fed from the second and third tables. Login problems
 * reach onRiskTestMessage 500 ms later through a Handler post and network errors reach
 * onRiskTestError. Parse failures, empty replies and error tables go to onRiskTestMessage.
 */
package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class RiskMatchModel implements ResultCallback {
    /**
     * When null, onResult drops every reply.
     */
    RiskMatchCallback callback;

    public interface RiskMatchCallback {
        void showInvestConfirm(String riskMatchNotice, String customerConfirm);

        void onRiskTestError(ErrorKind errorKind);

        void onRiskTestMessage(String message);

        void onRiskTestClosed();
    }

    public RiskMatchModel(RiskMatchCallback riskMatchCallback) {
        this.callback = riskMatchCallback;
    }

    public final void queryRiskMatch(AccountInfo accountInfo, String ofCode, String taCode) {
        String comUrl = accountInfo != null ? accountInfo.comUrl : "";
        final String loginError = LoginUtil.checkLoginInfo(comUrl);
        if (loginError == null || loginError.length() <= 0) {
            // ofCode is sent as ofcode and taCode as tacode, exactly as given.
            EnoRequests.requestUncachedLegacy("queryRiskMatch", "tc_mfuncno=1400&tc_sfuncno=244&" + comUrl + "&logkind=1&ofcode=" + ofCode + "&tacode=" + taCode, this);
            return;
        }
        // Posting on a new Handler needs a Looper on the calling thread, and it makes the login
        // error arrive asynchronously, as a reply would.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                RiskMatchModel.this.callback.onRiskTestMessage(loginError);
            }
        }, 500);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        int i = -1;
        // The hash only narrows the match and equals confirms queryRiskMatch; every other tag
        // leaves i at -1 and is ignored.
        switch (tag.hashCode()) {
            case 438390862:
                if (tag.equals("queryRiskMatch")) {
                    i = 0;
                    break;
                }
                break;
        }
        switch (i) {
            case 0:
                if (this.callback != null) {
                    if (errorKind != null) {
                        this.callback.onRiskTestError(errorKind);
                        return;
                    }
                    RecordTable[] tables;
                    try {
                        tables = RecordTable.parseTables(data);
                    } catch (Exception e) {
                        this.callback.onRiskTestMessage("结果解析错误");
                        return;
                    }
                    // An empty array or a null first table counts as an empty result rather than
                    // as an error table.
                    if (tables.length == 0 || tables[0] == null) {
                        this.callback.onRiskTestMessage("结果为空");
                        return;
                    } else if (tables[0].isError()) {
                        this.callback.onRiskTestMessage(tables[0].getFirstString());
                        return;
                    } else {
                        String type = tables[0].getString("type");
                        // Only type "0" means no risk match applies. A missing type falls through
                        // to showInvestConfirm.
                        if (type == null || !type.equals("0")) {
                            // Missing tables give null. For example, a reply of two tables passes
                            // the fxpys text and null for the confirmation text.
                            String riskMatchNotice = tables.length > 1 ? tables[1].getString("fxpys") : null;
                            String customerConfirm = tables.length > 2 ? tables[2].getString("khqrs") : null;
                            this.callback.showInvestConfirm(riskMatchNotice, customerConfirm);
                            return;
                        }
                        this.callback.onRiskTestClosed();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
