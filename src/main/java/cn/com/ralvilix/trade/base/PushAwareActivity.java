/*
 * Runs a chain of gates on every resume and calls ensureLogin only when all of them pass. The
 * gates are a valid mobile number, then enabled notifications (checked only when the subclass
 * requires push), then a non-empty push id. Each failing gate starts its own remedy and stops the
 * chain: registration with request code 100, a confirm dialog tagged pushRequestId, or starting
 * MsgService. PushStateManager callbacks are received only between onResume and onPause, and push
 * state 2 resumes the chain at ensureLogin. Declining the dialog, or returning from registration
 * without RESULT_OK, finishes the activity.
 */
package cn.com.ralvilix.trade.base;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.navigation.NavigationKt;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.RegisterLauncher;

public abstract class PushAwareActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmCallback, PushStateManager.PushStateListener, LoginGate {

    /**
     * The id is static, so it is taken once from IdGenerator and shared by every instance;
     * onConfirm and onCancel compare against it to recognise the push dialog.
     */
    private static final int pushRequestId = IdGenerator.getID();
    protected InteractivePageHost dialogHelper = Interactives.forActivity(this);

    protected abstract boolean isPushRequired();

    @Override
    public void onResume() {
        super.onResume();
        PushStateManager.addListener(this);

        String phone = PhoneHolder.getPhoneNum();
        if (!LoginUtil.isMobileNumber(phone)) {
            RegisterLauncher.startRegisterForResult(this, 100);
            return;
        }

        // The notification check runs first, but it blocks only when the subclass returns true
        // from isPushRequired.
        if (!PushStateManager.areNotificationsEnabled2(this) && isPushRequired()) {
            dialogHelper.showConfirmDialog(null, getString(R.string.pushSwitchOffTip), "去设置", null, pushRequestId);
            return;
        }

        String pushId = PushStateManager.getPushId();
        if (pushId == null || pushId.length() == 0) {
            // With no push id there is no login yet; state 2 in onPushStateChanged later continues
            // the chain at ensureLogin.
            MsgService.start(this);
            return;
        }

        ensureLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        PushStateManager.removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode != Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public final void onPushStateChanged(int state) {
        // State 1 shows a toast code, 2 clears dialogs and proceeds to login, and 0 reports
        // failure; any other value is ignored.
        if (state == 1) {
            dialogHelper.showToastCode(null, 0);
        } else if (state == 2) {
            dialogHelper.dismissDialogs();
            ensureLogin();
        } else if (state == 0) {
            dialogHelper.dismissDialogs();
            dialogHelper.showToastWithTitle(null, "获取推送设置失败，请退出重试", 0);
        }

    }

    public String getAccountCode () {
        AccountKey accountKey = LoginStore.getLastAccount();
        if(accountKey == null) {
            return "";
        } else {
            return accountKey.accountNo;
        }
    }

    @Override
    public void onConfirm(int requestCode) {
        if (requestCode == pushRequestId) {
            NavigationKt.openPushSettings(this);
        }
    }

    @Override
    public void onCancel(int requestCode) {
        if (requestCode == pushRequestId) {
            finish();
        }
    }
}
