package cn.com.ralvilix.trade.business.econtract;

import android.os.Bundle;
import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.DataCache;
import cn.com.ralvilix.model.trade.customer.AgreementLoader;
import cn.com.ralvilix.model.trade.customer.AgreementLoader$1;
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
        if (pageAc == null)
            return;
        AgreementLoader agreementRequester = this.agreementRequester;
        String accountParams;
        if (pageAc != null) {
            accountParams = pageAc.comUrl;
        } else {
            accountParams = "";
        }
        // A cached answer is delivered after a short delay instead of querying again
        String cached = DataCache.get(accountParams);
        // An empty cached string counts as no cache and falls through to the network query.
        if (cached != null && cached.length() > 0) {
            new Handler().postDelayed(new AgreementLoader$1(agreementRequester, cached), 500L);
            return;
        }
        // The account parameters follow the fixed function numbers; the trailing '&' joins them.
        EnoRequests.send("eFundAccountAgreeQuery", "tc_mfuncno=1400&tc_sfuncno=1295&".concat(String.valueOf(accountParams)), agreementRequester);
    }

}
