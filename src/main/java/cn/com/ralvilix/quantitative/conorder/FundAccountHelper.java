/*
 * Fills an optional fund-account banner on a screen when the login type's account page has an
 * available fund. It inflates the screen's ViewStub, titles it with the given label plus "账户", and
 * shows the default fund's display name.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.util.TradeTextUtils;

public final class FundAccountHelper {
    public static void showFundAccount(final View rootView, final LoginType loginType, final String title) {
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        // With no account, no available fund or no root view, the method returns silently and
        // leaves the stub uninflated.
        if (accountInfo == null || !accountInfo.hasAvailableFund() || rootView == null) {
            return;
        }
        ViewStub fundAccountStub = (ViewStub) rootView.findViewById(R.id.fundAccountStub);
        // A ViewStub is removed from the hierarchy once it is inflated, so on a later call the
        // lookup normally finds no stub and the banner is not built again.
        if (fundAccountStub != null) {
            View fundAccountView = fundAccountStub.inflate();
            TextView titleTv = (TextView) fundAccountView.findViewById(R.id.titleTv);
            TextView fundAccountTv = (TextView) fundAccountView.findViewById(R.id.fundAccountTv);
            titleTv.setText(title + "账户");
            fundAccountTv.setText(TradeTextUtils.formatDisplayName(accountInfo.defaultFund));
        }
    }
}
