/*
 * Loads one agreement text for a fund inside the ContentFragment frame. newInstance packs the
 * agreement type index and fund code into arguments; onCreate reads them back and builds an
 * AgreementQueryModel bound to this fragment. onRetry then queries that agreement for the current
 * account.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.customer.AgreementQueryModel;
import cn.com.ralvilix.trade.ContentFragment;

public class EConAgreementFragment extends ContentFragment {

    /**
     * Falls back to 0 when the argument is missing.
     */
    private int agreeType;

    private String ofCode;

    private AgreementQueryModel agreementPresenter;

    /**
     * Use this rather than the constructor so the type and code survive fragment recreation
     * through the arguments bundle.
     */
    public static EConAgreementFragment newInstance(int agreeIndex, String ofCode) {

        EConAgreementFragment fragment = new EConAgreementFragment();

        Bundle args = new Bundle();
        args.putInt("agreeType", agreeIndex);
        args.putString("ofCode", ofCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            agreeType = arguments.getInt("agreeType", 0);
            ofCode = arguments.getString("ofCode");
        }

        agreementPresenter = new AgreementQueryModel(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onRetry() {
        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);

        // Without an account for loginType no query is made and nothing changes on screen.
        if (accountInfo == null) {
            return;
        }

        agreementPresenter.queryAgreement(accountInfo, ofCode, agreeType);
    }
}
