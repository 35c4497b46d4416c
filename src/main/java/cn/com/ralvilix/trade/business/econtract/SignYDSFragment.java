/*
 * Lets the customer confirm the agreement letter. The fragment reads an optional product code from
 * its arguments and builds an AgreementQueryModel and an EYdsSigner. Before each call it looks up
 * the page account and returns quietly if none exists. onRetry passes 1 as the agreement type
 * argument. confirmSign shows a code -1 toast and then signs.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.customer.AgreementQueryModel;
import cn.com.ralvilix.model.trade.customer.EYdsSigner;
import cn.com.ralvilix.trade.SignAgreementFragment;

/**
 * 客户确认：约定书
 */
public class SignYDSFragment extends SignAgreementFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            ofCode = extras.getString("ofCode");
        }

        contractQuery = new AgreementQueryModel(this);
        ydsRequester = new EYdsSigner(this);
    }

    private String ofCode;

    private AgreementQueryModel contractQuery;
    private EYdsSigner ydsRequester;

    @Override
    public final void onRetry() {
        AccountInfo pageAc = AccountManager.getLegacyPage(loginType);
        if (pageAc == null)
            return;
        // Unlike the e-contract fragment, this passes 1 as the third argument.
        contractQuery.queryAgreement(pageAc, ofCode, 1);
    }

    @Override
    public final void confirmSign() {
        AccountInfo pageAc = AccountManager.getLegacyPage(loginType);
        if (pageAc == null)
            return;
        interaction.showToastCode(null, -1);
        // The signer gets only the account; ofCode is used by the query alone.
        ydsRequester.signEYds(pageAc);
    }
}
