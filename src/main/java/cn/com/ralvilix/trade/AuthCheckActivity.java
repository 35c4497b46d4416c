/*
 * Reads the login type from the launching intent, falling back to the common type. On every resume
 * it either clears all accounts and finishes with RESULT_CANCELED at once, when the account
 * manager reports verified, or attaches a trade-status callback that does the same later. The
 * callback is detached in onPause, so it is active only while the activity is resumed.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import com.ralvilix.tradestatus.TradeStatusMonitor;

public class AuthCheckActivity extends BaseActivity {

    protected LoginType loginType;
    protected boolean pendingCheck = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        loginType = (LoginType) intent.getSerializableExtra("loginType");
        if (loginType == null) {
            loginType = LoginType.LOGIN_TYPE_COMMON;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.isVerified()) {
            logoutAndFinish();
        } else {
            pendingCheck = true;
            // pendingCheck records that logout now waits on the trade-status callback rather than
            // having happened.
            TradeStatusMonitor.attachCallback(() -> logoutAndFinish());
        }
    }

    private void logoutAndFinish() {
        AccountManager.clearAll();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeStatusMonitor.detachCallback();
    }
}
