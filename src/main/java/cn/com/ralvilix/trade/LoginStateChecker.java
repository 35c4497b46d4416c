/*
 * Derives the current login state from the page state of each login type and reports it to a
 * listener as blocked, expired or successful. checkLoginState returns true only on success. It
 * picks the deciding login type, falls back to the saved login-type setting when none is chosen,
 * then calls exactly one listener method unless the listener is null.
 */
package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.settings.AppSettings;

public final class LoginStateChecker {

    public interface LoginStateListener {
        void onSessionExpired(LoginType loginType);
        void onAccountBlocked(LoginType loginType);
        void onLoginSuccess(LoginType loginType);
    }

    private LoginStateListener callback;

    public LoginStateChecker(LoginStateListener callback) {
        this.callback = callback;
    }

    public final boolean checkLoginState() {
        LoginType stateType = null;
        boolean hasExpired = false;
        boolean hasBlocked = false;
        // Types in state 2 are skipped; the first type in any other state decides the outcome.
        for (LoginType type : LoginType.values()) {
            int state = AccountManager.getPageState(type);
            if (state == 2) {
                hasExpired = true;
                continue;
            }
            if (state == 1) {
                // State 1 marks the session as expired but leaves stateType unset, so the settings
                // fallback supplies the type.
                hasExpired = true;
            } else {
                hasExpired = false;
                // Any state other than 1 or 2 picks this type, and only state 3 counts as blocked.
                hasBlocked = state == 3;
                stateType = type;
            }
            break;
        }
        // Example: if every type is in state 2, hasExpired stays true, stateType comes from
        // AppSettings, and onSessionExpired is called.
        if (stateType == null) {
            stateType = AppSettings.getLoginType();
        }
        // With no listener, the method reports false even when the state is successful.
        if (callback == null) {
            return false;
        }
        if (hasBlocked) {
            callback.onAccountBlocked(stateType);
            return false;
        }
        if (hasExpired) {
            callback.onSessionExpired(stateType);
            return false;
        }
        callback.onLoginSuccess(stateType);
        return true;
    }
}
