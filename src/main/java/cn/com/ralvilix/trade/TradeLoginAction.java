/*
 * Runs the trade login for an activity, asking TradeStatusManager for login when the stored phone
 * number is a valid mobile number and starting registration first otherwise. onActivityResult
 * carries the flow on and calls the onLoginCancelled hook when a step is abandoned. init must
 * supply both fields first; with either null, both entry points only report an exception.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.ActivityResultListener;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.uac.UacReportKt;

public class TradeLoginAction implements ActivityResultListener {
    /**
     * Both codes come from IdGenerator once per class load and are shared by every instance, so
     * onActivityResult can tell registration results from login results.
     */
    private final static int loginRequestCode = IdGenerator.getID();
    private final static int accountRequestCode = IdGenerator.getID();

    Activity mActivity;
    LoginType loginType;

    public final void init(Activity mActivity, LoginType loginType) {
        this.mActivity = mActivity;
        this.loginType = loginType;
    }

    public final void onTradeLogin() {
        if (mActivity != null && loginType != null) {
            if (LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
                TradeStatusManager.ensureLoggedInForActivity(mActivity, loginRequestCode, loginType);
            } else {
                RegisterLauncher.startRegisterForResult(mActivity, accountRequestCode);
            }
        } else {
            UacReportKt.reportException("TradeLoginAction onTradeLogin is null, activity=" + mActivity + ", loginType=" + loginType, null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivity != null && loginType != null) {
            // Registration returning RESULT_OK chains straight into login; any other result code,
            // not only cancel, counts as a cancelled login.
            if (requestCode == accountRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    TradeStatusManager.ensureLoggedInForActivity(mActivity, loginRequestCode, loginType);
                } else {
                    onLoginCancelled();
                }
            } else if (requestCode == loginRequestCode) {
                // For login only RESULT_CANCELED calls the hook; RESULT_OK and any other code do
                // nothing here.
                if (resultCode == Activity.RESULT_CANCELED) {
                    onLoginCancelled();
                }
            }
        } else {
            UacReportKt.reportException("TradeLoginAction onActivityResult is null, activity=" + mActivity + ", loginType=" + loginType, null);
        }
    }

    /**
     * Empty by default; subclasses override it to react when registration or login is abandoned.
     */
    protected void onLoginCancelled(){

    }
}
