/*
 * Base activity for pages that need a push registration. It listens for push-state changes only
 * while resumed, reacts to the results of its confirm dialog, and closes itself when screens
 * started with requests 1 or 2 come back without success. ensurePushReady records in hasPushToken
 * whether a push id already exists and otherwise starts MsgService. onPushStateChanged shows a
 * toast on state 1, dismisses dialogs and calls onRetryPushSetup on state 2, and shows an error
 * toast on state 0.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.navigation.NavigationKt;
import cn.com.ralvilix.util.IdGenerator;

public abstract class MsgAwareActivity
        extends LoginRequiredActivity
        implements ConfirmDialogFragment.ConfirmCallback, PushStateManager.PushStateListener {

    /**
     * The id is assigned once when the class loads, so confirm and cancel callbacks that carry
     * other ids are ignored.
     */
    private static final int confirmDialogId = IdGenerator.getID();

    protected InteractivePageHost dialogHelper;
    protected boolean hasPushToken;

    public MsgAwareActivity() {
        dialogHelper = Interactives.forActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PushStateManager.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PushStateManager.removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 closes the page on any result other than OK; request 2 closes it only on an
        // explicit cancel and passes result code 1 up to the caller.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    public final void onConfirm(int requestId) {
        if (requestId == confirmDialogId) {
            NavigationKt.openPushSettings(this);
        }
    }

    @Override
    public final void onCancel(int requestId) {
        if (requestId == confirmDialogId) {
            finish();
        }
    }

    protected final boolean ensurePushReady() {
        // Before login has started nothing is checked, false is returned and hasPushToken keeps
        // its previous value.
        if (!loginStarted) return false;
        hasPushToken = false;
        PushStateManager.areNotificationsEnabled2(this);
        String pushId = PushStateManager.getPushId();
        // A null or empty push id starts the message service and reports not ready; only a
        // non-empty id sets hasPushToken.
        if (pushId == null || pushId.length() == 0) {
            MsgService.start(this);
            return false;
        }
        hasPushToken = true;
        return true;
    }

    @Override
    public final void onPushStateChanged(int newState) {
        if (newState == 1) {
            dialogHelper.showToastCode(null, 0);
        } else if (newState == 2) {
            dialogHelper.dismissDialogs();
            onRetryPushSetup();
        } else if (newState == 0) {
            dialogHelper.dismissDialogs();
            dialogHelper.showToastWithTitle(null, "获取推送设置失败，请退出重试", 0);
        }
    }

    protected abstract void onRetryPushSetup();
}
