/*
 * Loads the fund account agreement for a rights-setting step. onRetry looks up the page account
 * and runs its comUrl login parameters through LoginUtil.checkLoginInfo. A non-empty error message
 * is posted to the AgreementLoader after 500 ms. Otherwise an uncached request named
 * eFundAccountAgreeQuery is sent, with a fixed function prefix joined to comUrl. Either way, the
 * loader created in onCreate receives the outcome.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.os.Bundle;
import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.customer.AgreementLoader;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;

public class SignFundAccAgrFragment extends RightStepSignFragment {

    private AgreementLoader agreementRequester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agreementRequester = new AgreementLoader(this);
    }

    @Override
    public final void onRetry() {
        AccountInfo pageAc = AccountManager.getLegacyPage(loginType);
        // Without a page account no request or error is produced.
        if (pageAc == null)
            return;
        AgreementLoader agreementRequester = this.agreementRequester;
        String accountParams;
        if (pageAc != null) {
            accountParams = pageAc.comUrl;
        } else {
            accountParams = "";
        }
        // A failed login check is reported as an error after a short delay instead of querying
        String errMsg = LoginUtil.checkLoginInfo(accountParams);
        // An empty message means the login is fine and falls through to the network query.
        if (errMsg != null && errMsg.length() > 0) {
            // new Handler() binds to the calling thread's Looper, so the error reaches the loader
            // there 500 ms later instead of inline.
            new Handler().postDelayed(new AgreementLoader.ReportErrorRunnable(agreementRequester, errMsg), 500L);
            return;
        }
        // The parameter string is the fixed prefix followed directly by comUrl; the prefix ends in
        // & so the two join into one query string.
        EnoRequests.requestUncached("eFundAccountAgreeQuery", "tc_mfuncno=1400&tc_sfuncno=1295&".concat(String.valueOf(accountParams)), agreementRequester);
    }

}
