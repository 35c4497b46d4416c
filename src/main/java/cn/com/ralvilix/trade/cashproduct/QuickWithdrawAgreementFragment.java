/*
 * Shows content for the quick withdraw agreement and sends the signature. onRetry queries
 * CashProductRuleHandler with the fixed rule type 4, and confirmSign calls QuickDrawSigner; both
 * look up the account for loginType first and do nothing when none is found. Both helpers are
 * created in onCreate, so neither path works before it.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.cash.CashProductRuleHandler;
import cn.com.ralvilix.model.trade.cash.QuickDrawSigner;
import cn.com.ralvilix.trade.SignAgreementFragment;

public class QuickWithdrawAgreementFragment extends SignAgreementFragment {
    private CashProductRuleHandler presenter;
    private QuickDrawSigner signModel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CashProductRuleHandler(this);
        signModel = new QuickDrawSigner(this);
    }

    @Override
    public final void onRetry() {
        final AccountInfo info = AccountManager.getLegacyPage(loginType);
        if (info == null) {
            return;
        }

        presenter.queryCashProductRule(info, 4);
    }

    @Override
    public final void confirmSign() {
        final AccountInfo info = AccountManager.getLegacyPage(loginType);
        if (info == null) {
            return;
        }

        signModel.signQuickDraw(info);
    }
}
