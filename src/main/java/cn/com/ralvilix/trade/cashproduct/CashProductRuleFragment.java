/*
 * Shows one cash product rule picked by an integer rule type passed through newInstance's
 * arguments. onCreate reads that type, falling back to 0 when absent, and creates a
 * CashProductRuleHandler bound to this fragment; onRetry looks up the account for loginType and
 * asks the handler for that rule, doing nothing when no account is found.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.cash.CashProductRuleHandler;
import cn.com.ralvilix.trade.ContentFragment;

public class CashProductRuleFragment extends ContentFragment {
    private int ruleType;
    private CashProductRuleHandler presenter;

    public static CashProductRuleFragment newInstance(final int ruleType) {
        final CashProductRuleFragment fragment = new CashProductRuleFragment();
        final Bundle args = new Bundle();
        args.putInt("CashProductRule", ruleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ruleType = getArguments().getInt("CashProductRule", 0);
        }

        presenter = new CashProductRuleHandler(this);
    }

    @Override
    public final void onRetry() {
        final AccountInfo info = AccountManager.getLegacyPage(loginType);
        if (info == null) {
            return;
        }

        presenter.queryCashProductRule(info, ruleType);
    }
}
