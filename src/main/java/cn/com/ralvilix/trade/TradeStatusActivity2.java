/*
 * Reacts to LoginStateChecker reports for this activity. A logged-in state starts the monitor, a
 * blocked account goes straight to login, and an expired session first needs a stored mobile
 * number.
 */
package cn.com.ralvilix.trade;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import com.ralvilix.tradestatus.TradeStatusMonitor;

/**
 * Starts the trade status monitor once logged in; otherwise asks for login or registration.
 */
public class TradeStatusActivity2 extends LoginRequiredActivity implements LoginStateChecker.LoginStateListener {

    @Override
    public final void checkLogin() {
        // The checker's result is kept in loginStarted, and only a true result starts the monitor
        // for the current loginType.
        loginStarted = new LoginStateChecker(this).checkLoginState();
        if (loginStarted) {
            TradeStatusMonitor.start(this, loginType);
        }
    }

    @Override
    public final void onAccountBlocked(LoginType loginType) {
        this.loginType = loginType;
        // onSessionExpired ends in this same call when a mobile number is stored.
        TradeStatusManager.ensureLoggedInForActivity(this, 2, this.loginType);
    }

    @Override
    public final void onSessionExpired(LoginType loginType) {
        this.loginType = loginType;
        // Without a stored mobile number the user is sent to register, and no login is requested.
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            RegisterLauncher.startRegisterForResult(this, 1);
            return;
        }
        TradeStatusManager.ensureLoggedInForActivity(this, 2, this.loginType);
    }

    @Override
    public void onLoginSuccess(LoginType loginType) {
        // Only records the type; the monitor is started from checkLogin.
        this.loginType = loginType;
    }
}
