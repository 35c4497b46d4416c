/*
 * Routes a customer selection to video playback, gated on push setup. onCustomerSelected checks
 * whether notifications are enabled and whether a push id exists. If notifications are off and a
 * push id exists, it shows a confirm dialog. If there is no push id, it starts MsgService.
 * Otherwise it passes the uid and currentVid to the subclass's playVideo. onLoginFailed is a final
 * no-op, so subclasses supply only playVideo.
 */
package cn.com.ralvilix.talent.video;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.talent.TalentBaseHelper;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.util.IdGenerator;

public abstract class BaseVideoFocusFragment extends TalentBaseHelper {

    /**
     * Static, so the id is drawn once per class load and shared by every instance's dialog.
     */
    private static final int tipDialogId = IdGenerator.getID();
    String currentVid;

    public BaseVideoFocusFragment(FragmentActivity mActivity) {
        super(mActivity);
    }

    @Override
    public final void onLoginFailed() {
    }

    @Override
    public final void onCustomerSelected(String uid, boolean isAuth) {
        boolean isEnable = PushStateManager.areNotificationsEnabled2(mActivity);
        String pushId = PushStateManager.getPushId();
        // A null or empty push id skips the dialog even when notifications are off, and falls
        // through to starting MsgService.
        if (!isEnable && pushId != null && pushId.length() > 0) {
            String message = mActivity.getString(R.string.focusPushSwitchOffTip);
            String confirmBtt = "去设置";
            interactiveHelper.showConfirmDialog(null, message, confirmBtt, null, tipDialogId);
        } else {
            if (pushId == null || pushId.length() == 0) {
                MsgService.start(mActivity);
            } else {
                playVideo(uid, currentVid);
            }
        }
    }

    public abstract void playVideo(String uid, String vid);
}
