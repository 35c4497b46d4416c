/*
 * Supplies the account information for a login type to the inherited list view model by handing
 * the call straight to AccountManager.getPage.
 */
package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;

public final class AccountInfoProvider extends StockListViewModel {

    @Override
    public final AccountInfo resolveAccount(LoginType loginType) {
        return AccountManager.getPage(loginType);
    }
}
