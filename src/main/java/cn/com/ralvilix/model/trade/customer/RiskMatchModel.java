package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

/**
 * Checks a fund against the customer's risk profile. The reply holds up to three tables.
 */
public final class RiskMatchModel implements ResultCallback {
    RiskMatchCallback callback;

    public interface RiskMatchCallback {
        void showInvestConfirm(String str, String str2);

        void onRiskTestError(ErrorKind errorKind);

        void onRiskTestMessage(String str);

        void onRiskTestClosed();
    }

    public RiskMatchModel(RiskMatchCallback riskMatchCallback) {
        this.callback = riskMatchCallback;
    }

    public final void queryRiskMatch(AccountInfo accountInfo, String str, String str2) {
        String str3 = accountInfo != null ? accountInfo.comUrl : "";
        final String checkLoginInfo = LoginUtil.checkLoginInfo(str3);
        if (checkLoginInfo == null || checkLoginInfo.length() <= 0) {
            // str is sent as ofcode and str2 as tacode, exactly as given.
            EnoRequests.requestUncachedLegacy("queryRiskMatch", "tc_mfuncno=1400&tc_sfuncno=244&" + str3 + "&logkind=1&ofcode=" + str + "&tacode=" + str2, this);
            return;
        }
        // Posted 500 ms later so the login failure arrives after queryRiskMatch returns. This
        // needs a thread with a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                RiskMatchModel.this.callback.onRiskTestMessage(checkLoginInfo);
            }
        }, 500);
    }

    @Override
    public final void onResult(String str, byte[] bArr, ErrorKind errorKind) {
        int i = -1;
        switch (str.hashCode()) {
            case 438390862:
                if (str.equals("queryRiskMatch")) {
                    i = 0;
                    break;
                }
                break;
        }
        switch (i) {
            case 0:
                // If there is no callback, the reply is dropped.
                if (this.callback != null) {
                    if (errorKind != null) {
                        this.callback.onRiskTestError(errorKind);
                        return;
                    }
                    RecordTable[] recordTableArr;
                    try {
                        recordTableArr = RecordTable.parseTables(bArr);
                    } catch (Exception e) {
                        this.callback.onRiskTestMessage("结果解析错误");
                        return;
                    }
                    // An empty parse or a null first table is reported as an empty result, never
                    // as a match.
                    if (recordTableArr.length == 0 || recordTableArr[0] == null) {
                        this.callback.onRiskTestMessage("结果为空");
                        return;
                    } else if (recordTableArr[0].isError()) {
                        this.callback.onRiskTestMessage(recordTableArr[0].getFirstString());
                        return;
                    } else {
                        String string = recordTableArr[0].getString("type");
                        // Only type "0" means no risk match applies. A missing type falls through
                        // to showInvestConfirm.
                        if (string == null || !string.equals("0")) {
                            // fxpys comes from the second table and khqrs from the third. Either
                            // one is null when its table is absent.
                            String string2 = recordTableArr.length > 1 ? recordTableArr[1].getString("fxpys") : null;
                            String string3 = recordTableArr.length > 2 ? recordTableArr[2].getString("khqrs") : null;
                            this.callback.showInvestConfirm(string2, string3);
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
