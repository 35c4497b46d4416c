/*
 * Loads the online signing notice for a fund inside the ContentFragment frame. onCreate reads the
 * fund code from arguments and builds an AgreementQueryModel bound to this fragment. onRetry then
 * queries the notice for the current account, or does nothing when there is none.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.customer.AgreementQueryModel;
import cn.com.ralvilix.trade.ContentFragment;

public class NetSignNoticeFragment extends ContentFragment {

    private String ofCode;

    private AgreementQueryModel noticePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            ofCode = arguments.getString("ofCode");
        }

        noticePresenter = new AgreementQueryModel(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onRetry() {
        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);

        if (accountInfo == null) {
            return;
        }

        // Agreement type is fixed at 2 here, whereas EConAgreementFragment takes it from its
        // arguments.
        noticePresenter.queryAgreement(accountInfo, ofCode, 2);
    }
}
