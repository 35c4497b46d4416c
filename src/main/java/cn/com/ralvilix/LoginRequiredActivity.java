/*
 * Activity base that checks login on every resume. Without a mobile number it opens registration;
 * otherwise it asks TradeStatusManager to ensure a trade login and starts TradeStatusMonitor. The
 * results of those flows decide whether the screen closes and with what result. All instances
 * share the static loginFlowActive flag, which is set whenever a check runs and cleared on finish.
 */
package cn.com.ralvilix;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.trade.TradeStatusManager;
import com.ralvilix.tradestatus.TradeStatusMonitor;

public abstract class LoginRequiredActivity extends BaseActivity {
    public static boolean loginFlowActive = false;
    public LoginType loginType;
    protected boolean loginStarted = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finishing activity skips the check, so closing it never opens a new registration
        // screen.
        if (!isFinishing()) {
            checkLogin();
        }
    }

    protected void checkLogin() {
        // The login type comes from the "loginType" extra, falls back to LOGIN_TYPE_COMMON and is
        // read again on each resume.
        this.loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        if (this.loginType == null) {
            this.loginType = LoginType.LOGIN_TYPE_COMMON;
        }
        loginFlowActive = true;
        this.loginStarted = false;
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // A registration screen already on top is reused instead of stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            return;
        }
        // Request code 2 is passed along, and its result comes back through onActivityResult
        // below. loginStarted becomes true only when this call returns true.
        if (TradeStatusManager.ensureLoggedInForActivity(this, 2, this.loginType)) {
            this.loginStarted = true;
            TradeStatusMonitor.start(this, this.loginType);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        loginFlowActive = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A RESULT_OK registration leads to nothing here. The onResume that follows runs
        // checkLogin again, which moves on to the trade login once a number is on record.
        if (requestCode == 1) {
            // Registration that does not end with RESULT_OK closes this screen.
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 2) {
            // A cancelled result for code 2 finishes with result 1, the same code that request 4
            // passes through.
            if (resultCode == RESULT_CANCELED) {
                setResult(1);
                finish();
            }
        } else if (requestCode == 4 && resultCode == 1) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        AccountManager.onLogout();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        AccountManager.onLogin();
    }
}
