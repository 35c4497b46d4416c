/*
 * Starts account opening. startOpenAccount sends a "checksdkavail" request carrying device, app
 * and user parameters, and this helper receives the response as the handler's listener. A
 * completed request launches the account-opening activity by class name, while errors and messages
 * go to the host page instead. Activity and host are held only through weak references, so a
 * screen that has been collected simply drops the result.
 */
package cn.com.ralvilix;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.NetResponseHandler;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.start.model.RequestSender;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.tradestatus.R;
import com.talvirex.net.ErrorKind;

import java.lang.ref.WeakReference;

public final class OpenAccountHelper implements NetResponseHandler.ResponseListener {
    static String sdkVersion;
    private WeakReference<Activity> activityRef;
    private WeakReference<InteractivePageHost> callbackRef;
    private NetResponseHandler requestClient = new NetResponseHandler(this);

    @Override
    public final void onData(ErrorKind errorKind) {
        // callbackRef is assigned only in startOpenAccount, so these callbacks depend on that
        // method having run first. If the host has already been collected, the error is dropped.
        InteractivePageHost interactivePageHost = this.callbackRef.get();
        if (interactivePageHost != null) {
            interactivePageHost.showNetError(errorKind);
        }
    }

    @Override
    public final void onError(String message) {
        InteractivePageHost interactivePageHost = this.callbackRef.get();
        if (interactivePageHost != null) {
            interactivePageHost.showToastWithTitle(null, message, 10000);
        }
    }

    @Override
    public final void onComplete() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            Intent intent = new Intent();
            // The target is addressed by class name only, and the isDebug extra is added while
            // NoticeConfig.noticeFlag is set.
            intent.setClassName(activity, "cn.com.ralvilix.chinastockopenaccount.RalvilixOpenAccountActivity");
            if (NoticeConfig.noticeFlag) {
                intent.putExtra("isDebug", true);
            }
            activity.startActivity(intent);
        }
    }

    public final void startOpenAccount(Activity activity, InteractivePageHost interactivePageHost) {
        // Below API 19 no request is sent and no references are stored; the host shows the version
        // message directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            interactivePageHost.showToastWithTitle(null, activity.getString(R.string.openaccount_sysVersionNotMatch), 10000);
            return;
        }
        this.activityRef = new WeakReference<>(activity);
        this.callbackRef = new WeakReference<>(interactivePageHost);
        String params = "tc_mfuncno=1800&tc_sfuncno=1&utid=" + UtidStore.getUtid() + ("&device_name=" + PhoneInfo.brand) + ("&os=" + PhoneInfo.model) + ("&os_version=" + PhoneInfo.osVersion) + ("&soft_name=" + NoticeConfig.DEFAULT_VALUE) + ("&soft_version=" + NoticeConfig.noticeTitle) + PhoneInfo.buildQueryParams();
        String phoneNum = PhoneHolder.getPhoneNum();
        // yk_flag is 0 when a mobile number is on record and 1 otherwise, including when the
        // number is null.
        params = params + ("&yk_flag=" + (phoneNum != null && LoginUtil.isMobileNumber(phoneNum) ? 0 : 1)) + ("&sdkversion=" + sdkVersion) + "&sdkclass=openacct";
        RequestSender.send(this.requestClient.requestFilter.withSequence("checksdkavail"), params, this.requestClient);
    }
}
