/*
 * Pushes the logged-in account to PositionManager, logging in first when needed. startSync raises
 * syncPending, and the sync then runs either at once or from onLoginSuccess once LoginStateChecker
 * reports a login; a cancelled login drops the flag instead. The login type last reported by the
 * checker is kept both here and on the login action, and it survives instance-state save and
 * restore together with the flag.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.ActivityResultListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.data.PositionManager;

public final class LoginSyncHelper implements ActivityResultListener, LoginStateChecker.LoginStateListener {

    /**
     * True from startSync until the sync runs or the login is cancelled; onLoginSuccess only syncs
     * while it is set.
     */
    boolean syncPending = false;
    private LoginType loginType;
    private LoginStateChecker loginStateChecker = new LoginStateChecker(this);
    private TradeLoginAction tradeLoginAction = new TradeLoginAction() {
        @Override
        protected final void onLoginCancelled() {
            // Clearing the flag keeps a later login success from syncing a request the user gave
            // up.
            syncPending = false;
        }
    };

    public final void setActivity(Activity activity) {
        // The login action receives its activity only through this setter.
        tradeLoginAction.mActivity = activity;
    }

    public final void startSync() {
        syncPending = true;
        // Already logged in: sync now, unless onLoginSuccess has already done so. Otherwise login
        // starts, and the sync runs from onLoginSuccess while syncPending is still true.
        if (loginStateChecker.checkLoginState()) {
            if (syncPending) {
                doSync();
            }
        } else {
            tradeLoginAction.onTradeLogin();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login result is handed on first, and only then is the state checked again, so the
        // listener callbacks below see the state after that result.
        tradeLoginAction.onActivityResult(requestCode, resultCode, data);
        loginStateChecker.checkLoginState();
    }

    public final void onSaveInstanceState(Bundle outState) {
        // These two keys have to match the ones read in onRestoreInstanceState.
        outState.putSerializable("curLoginType", loginType);
        outState.putBoolean("syncFlag", syncPending);
    }

    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        loginType = (LoginType) savedInstanceState.getSerializable("curLoginType");
        // The restored type is also pushed to the login action, as each state callback does.
        tradeLoginAction.loginType = loginType;
        syncPending = savedInstanceState.getBoolean("syncFlag");
    }

    private void doSync() {
        // Both accounts are fetched, but the common one wins; the credit account is used only when
        // there is no common account.
        AccountInfo commonAccount = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
        AccountInfo creditAccount = AccountManager.getPage(LoginType.LOGIN_TYPE_CREDIT);
        if (commonAccount != null) {
            PositionManager.getInstance().onLoginResult(commonAccount);
        } else {
            if (creditAccount != null) {
                PositionManager.getInstance().onLoginResult(creditAccount);
            }
        }
        // The flag is cleared even when neither account exists, so a later login success does not
        // retry the sync.
        syncPending = false;
    }

    @Override
    public final void onAccountBlocked(LoginType loginType) {
        // A blocked account or expired session only records the type for the next login; no sync
        // happens until onLoginSuccess.
        this.loginType = loginType;
        tradeLoginAction.loginType = this.loginType;
    }

    @Override
    public final void onSessionExpired(LoginType loginType) {
        this.loginType = loginType;
        tradeLoginAction.loginType = this.loginType;
    }

    @Override
    public final void onLoginSuccess(LoginType loginType) {
        this.loginType = loginType;
        tradeLoginAction.loginType = this.loginType;
        if (syncPending) {
            doSync();
        }
    }
}
