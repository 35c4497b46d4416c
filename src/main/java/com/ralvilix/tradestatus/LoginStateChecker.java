/*
 * Returns false when there is no current account key, whether null or empty; otherwise returns
 * true if no legacy page exists for the login type or AccountManager is not verified.
 */
package com.ralvilix.tradestatus;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;

public final class LoginStateChecker {

    public static boolean shouldUnlock(LoginType loginType) {
        String accKey = AccountManager.getCurrentAccountKey();
        if (accKey == null || accKey.length() == 0) {
            return false;
        }
        return AccountManager.getLegacyPage(loginType) == null
                || !AccountManager.isVerified();
    }

}
