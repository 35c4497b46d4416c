/*
 * Extends the push-gated activity so that its final gate, ensureLogin, starts login with request
 * code 101 when no account is stored. When an account is already stored, it only sets loggedIn. If
 * that login is cancelled, the activity finishes, because the page cannot work without an account.
 */
package cn.com.ralvilix.trade.base;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.trade.TradeStatusManager;

public abstract class LoginRequiredActivity extends PushAwareActivity {

    protected boolean loggedIn = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code that ensureLogin passes to ensureLoggedInForActivity, so
        // only that login's cancellation closes the page.
        if (requestCode == 101 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void ensureLogin() {
        if (LoginStore.getLastAccount() == null) {
            TradeStatusManager.ensureLoggedInForActivity(this, 101, AppSettings.getLoginType());
        } else {
            loggedIn = true;
        }
    }

    @Override
    public final String getAccountCode() {
        AccountKey accountKey = LoginStore.getLastAccount();
        if (accountKey == null) {
            // Returns an empty string rather than null when no account is stored.
            return "";
        } else {
            return accountKey.accountNo;
        }
    }
}
