/*
 * Shows the account-select dialog through a fragment's child fragment manager and, when the base
 * switch helper calls onAccountSwitched, re-runs that fragment's onResume; showAccountList must
 * run first, since it stores that fragment.
 */
package cn.com.ralvilix.trade;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.LoginType;

public final class NormalTradeAccountList extends AccountSwitchHelper {
    private Fragment fragment;

    public final void showAccountList(Fragment fragment, LoginType loginType, String accountTag) {
        this.fragment = fragment;
        showAccountSelectDialog(fragment.getChildFragmentManager(), loginType, accountTag);
    }

    @Override
    protected final void onAccountSwitched() {
        fragment.onResume();
    }

    @Override
    protected final String getEntryName() {
        return "普通交易首页账户列表";
    }
}
