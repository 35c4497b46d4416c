/*
 * Sends the 1400/294 query for an account and reports a boolean taken from the status_5 column of
 * the first row. The request uses the fixed tag querySignFundPro with no sequence, and onResult
 * handles replies with that tag alone. A login problem reaches onOpenAccountMessage 500 ms later
 * through a Handler post. Network errors go to onOpenAccountError, and parse failures or error
 * tables go to onOpenAccountMessage.
 */
package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class FundSignCheckModel implements ResultCallback {
    /**
     * When null, onResult drops every reply.
     */
    FundSignCallback callback;

    public interface FundSignCallback {
        void onFundAccountResult(boolean signed);

        void onOpenAccountError(ErrorKind errorKind);

        void onOpenAccountMessage(String message);
    }

    public FundSignCheckModel(FundSignCallback fundSignCallback) {
        this.callback = fundSignCallback;
    }

    public final void checkFundSign(AccountInfo accountInfo) {
        String comUrl = accountInfo != null ? accountInfo.comUrl : "";
        final String loginError = LoginUtil.checkLoginInfo(comUrl);
        if (loginError == null || loginError.length() <= 0) {
            EnoRequests.requestUncachedLegacy("querySignFundPro", "tc_mfuncno=1400&tc_sfuncno=294&" + comUrl, this);
        } else {
            // new Handler() needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FundSignCheckModel.this.callback.onOpenAccountMessage(loginError);
                }
            }, 500);
        }
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        RecordTable recordTable;
        int i = -1;
        // The hash only narrows the choice and equals confirms it, so any other tag, even one
        // sharing the hash, leaves i at -1 and is ignored.
        switch (tag.hashCode()) {
            case -1612553405:
                if (tag.equals("querySignFundPro")) {
                    i = 0;
                    break;
                }
                break;
        }
        switch (i) {
            case 0:
                if (this.callback != null) {
                    if (errorKind != null) {
                        this.callback.onOpenAccountError(errorKind);
                        return;
                    }
                    try {
                        recordTable = new RecordTable(data);
                    } catch (Exception e) {
                        this.callback.onOpenAccountMessage("结果解析错误");
                        return;
                    }
                    if (recordTable.isError()) {
                        this.callback.onOpenAccountMessage(recordTable.getFirstString());
                        return;
                    }
                    recordTable.moveFirst();
                    String status = recordTable.getString("status_5");
                    // Signed only when status_5 is exactly "0"; null or any other value gives
                    // false.
                    this.callback.onFundAccountResult(status != null && status.equals("0"));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
