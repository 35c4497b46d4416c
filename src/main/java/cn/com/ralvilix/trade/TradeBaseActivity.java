/*
 * Base for trade pages that checks login state on each resume and acts as LoginStateChecker's
 * listener, so subclasses implement its expired, blocked and success callbacks. When the check
 * succeeds, a trade-status callback is attached that reports this page's login type as blocked,
 * and it is detached on pause. verifyPhoneAndProceed and onActivityResult chain phone registration
 * (request 1) into a login check (request 2).
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import com.ralvilix.tradestatus.TradeStatusMonitor;

public abstract class TradeBaseActivity
        extends BaseActivity
        implements LoginStateChecker.LoginStateListener {

    public LoginType loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finishing activity skips the check, so no callback acts on a closing page.
        if (this.isFinishing()) {
            return;
        }
        if (new LoginStateChecker(this).checkLoginState()) {
            // The lambda reads the loginType field when it fires, not when it is attached.
            TradeStatusMonitor.attachCallback(() -> onAccountBlocked(loginType));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeStatusMonitor.detachCallback();
    }

    public final void verifyPhoneAndProceed() {
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            // Without a valid mobile number the register screen opens first, and the login check
            // follows only if it returns OK.
            RegisterLauncher.startRegisterForResult(this, 1);
        } else {
            TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType);
            }
        } else if (requestCode == 2) {
            // Cancelling the login check finishes this page with result 1 for its caller.
            if (resultCode == RESULT_CANCELED) {
                finishWithResult();
            }
        } else if (requestCode == 4) {
            if (resultCode == 1) {
                onCustomResult();
            }
        }
    }

    protected void finishWithResult() {
        setResult(1);
        finish();
    }

    final protected void dismissDialogFragments() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) return;
        // Scans the fragment manager that holds the current fragment, so dialogs added beside it
        // are dismissed even after state has been saved.
        for (Fragment fragment : currentFragment.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    protected abstract void onCustomResult();

    protected abstract Fragment getCurrentFragment();
}
