/*
 * Finds the account number and branch for the session, using the current account key when one is
 * set and otherwise the last stored login.
 */
package cn.com.ralvilix.trade.format;

import androidx.core.util.Pair;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginStore;

/**
 * 和当前登录账户有关的函数
 */
public final class LoginSession {

    /**
     * 优先使用当前账户, 否则使用上次登录的账户
     * @return 第1项是账号(first), 第2项是营业部(second)
     */
    public static Pair<String, String> getCurrentAccount() {
        String key = AccountManager.getCurrentAccountKey();
        String branchCode = null;
        if (key != null && key.length() > 0) {
            // The branch comes from the first AccountInfo in the map's iteration order. An empty
            // map leaves it null.
            Object[] accountInfos = AccountManager.getAccountMap(key).values().toArray();
            if (accountInfos != null && accountInfos.length > 0) {
                branchCode = ((AccountInfo) accountInfos[0]).orgId;
            }
        } else {
            // With no stored last account, both elements of the pair are null.
            AccountKey account = LoginStore.getLastAccount();
            key = account != null ? account.accountNo : null;
            if (account != null) {
                branchCode = account.branchCode;
            }
        }
        return new Pair<>(key, branchCode);
    }

}
