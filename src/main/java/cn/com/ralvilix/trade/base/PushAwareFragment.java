/*
 * Gives a TradeStatusActivity2 page the same push handling as the activity base, but runs the push
 * checks after a successful login instead of on every resume. onLoginSuccess queries notification
 * state without using the result. It then starts MsgService when no push id exists, or otherwise
 * calls ensureLogin. A later state-2 push callback also reaches ensureLogin. Listener registration
 * spans onResume to onPause, and cancelling the pushRequestId dialog finishes the page.
 */
package cn.com.ralvilix.trade.base;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.navigation.NavigationKt;
import cn.com.ralvilix.trade.TradeStatusActivity2;
import cn.com.ralvilix.util.IdGenerator;

public abstract class PushAwareFragment extends TradeStatusActivity2 implements ConfirmDialogFragment.ConfirmCallback, PushStateManager.PushStateListener, LoginGate {

    /**
     * One id per class, shared by every instance and visible to subclasses; onConfirm and onCancel
     * compare request codes against it.
     */
    protected static final int pushRequestId = IdGenerator.getID();
    protected InteractivePageHost dialogHelper = Interactives.forActivity(this);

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
    public final void onLoginSuccess(LoginType loginType) {
        super.onLoginSuccess(loginType);
        PushStateManager.areNotificationsEnabled2(this);

        String pushId = PushStateManager.getPushId();
        if (pushId == null || pushId.length() == 0) {
            MsgService.start(this);
            return;
        }

        ensureLogin();
    }

    @Override
    public final void onPushStateChanged(int state) {
        // State 2 dismisses dialogs and proceeds to ensureLogin, state 0 shows the failure toast,
        // and state 1 shows a toast code.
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

    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == pushRequestId) {
            NavigationKt.openPushSettings(this);
        }
    }

    @Override
    public final void onCancel(int requestCode) {
        if (requestCode == pushRequestId) {
            finish();
        }
    }
}
