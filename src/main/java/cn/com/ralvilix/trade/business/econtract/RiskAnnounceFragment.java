/*
 * Shows the risk announcement for a fund, fetched through an AgreementQueryModel created in
 * onCreate. It reuses SignAgreementFragment's signing flow.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.customer.AgreementQueryModel;
import cn.com.ralvilix.trade.SignAgreementFragment;

public class RiskAnnounceFragment extends SignAgreementFragment {
    private String fundCode;

    private AgreementQueryModel riskAnnounceRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The fund code comes from the "ofCode" argument and stays null without arguments.
            fundCode = args.getString("ofCode");
        }
        riskAnnounceRequest = new AgreementQueryModel(this);
    }

    @Override
    public final void onRetry() {
        // With no legacy login for loginType, a retry does nothing.
        AccountInfo account = AccountManager.getLegacyPage(loginType);
        if (account == null)
            return;
        riskAnnounceRequest.queryAgreement(account, fundCode, 3);
    }

    @Override
    public final void confirmSign(){
        // Signing is left entirely to SignAgreementFragment.
        super.confirmSign();
    }
}
