/*
 * Queries an agreement for one fund code and agreement type (function 1400/1299 with xylx and
 * ofcode) and hands the reply to parseNotice. The checks run in order: login, then type, then fund
 * code. The first failure is reported to listener.onError from a Runnable posted 500 ms later, so
 * errors arrive asynchronously like a reply, and no request is sent.
 */
package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import com.talvirex.net.ErrorKind;

public final class AgreementQueryModel extends NoticeRequestBase {
    public AgreementQueryModel(NoticeListener noticeListener) {
        super(noticeListener);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        parseNotice(data, errorKind);
    }

    public final void queryAgreement(AccountInfo accountInfo, String fundCode, int agreementType) {
        int validType = -1;
        String comUrl = accountInfo != null ? accountInfo.comUrl : "";
        final String loginError = LoginUtil.checkLoginInfo(comUrl);
        if (loginError != null && loginError.length() > 0) {
            // new Handler() binds to the calling thread's Looper, so queryAgreement must be called
            // on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AgreementQueryModel.this.listener.onError(loginError);
                }
            }, 500);
            return;
        }
        // Only types 1 to 4 pass; for example, 0 or 5 leaves validType at -1 and reports a type
        // error.
        if (agreementType == 1 || agreementType == 2 || agreementType == 3 || agreementType == 4) {
            validType = agreementType;
        }
        if (validType == -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AgreementQueryModel.this.listener.onError("协议类型错误!");
                }
            }, 500);
        } else if (fundCode == null || fundCode.length() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AgreementQueryModel.this.listener.onError("基金代码参数错误");
                }
            }, 500);
        } else {
            EnoRequests.requestCachedLegacy("eConAgrmentQuery", "tc_mfuncno=1400&tc_sfuncno=1299&" + comUrl + "&xylx=" + validType + "&ofcode=" + fundCode, this);
        }
    }
}
