/*
 * Checks the prerequisites for turning on a default-type warning switch: a valid bound phone
 * number, a current account key, a common-login account, and then verification. checkAndRequest
 * stores the type and listener, then launches whichever step is missing, shows a confirm dialog,
 * or forces the switch off. getReadyLogin runs the same checks without any side effects. The
 * request codes come from IdGenerator once per class load and are shared by every instance.
 */
package cn.com.ralvilix.quantitative;

import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.quantitative.warning.WarnSettingsCallback;
import cn.com.ralvilix.quantitative.warning.WarnSwitchListener;
import cn.com.ralvilix.trade.TradeStatusManager;
import cn.com.ralvilix.util.IdGenerator;

public final class WarnLoginChecker implements ConfirmDialogFragment.ConfirmCallback {
    //弹窗
    private final static int confirmRequestCode = IdGenerator.getID();
    //绑定注册码
    final static int phoneBindRequestCode = IdGenerator.getID();
    //登录码
    final static int loginRequestCode = IdGenerator.getID();
    androidx.fragment.app.FragmentActivity activity;
    //业务弹框
    protected InteractivePageHost dialogHelper;
    //交互 开关
    WarnSwitchListener callback;

    /**
     * Holds the type of the latest request so that the forced-off toggle reports which switch it
     * concerns.
     */
    int pendingType;

    public WarnLoginChecker(androidx.fragment.app.FragmentActivity activity) {
        this.activity = activity;
        dialogHelper = Interactives.forActivity(activity);
    }

    public final void checkAndRequest(int type, WarnSwitchListener callback) {
        this.callback = callback;
        // Each call overwrites the stored type and listener, so only the most recent request is
        // tracked, and a non-default type stops here with no action.
        this.pendingType = type;
        //普通预警
        if (type == WarnSettingsCallback.WarnTypeHolder.DEFAULT_TYPE) {
            //电话未认证
            if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
                //绑定手机号
                RegisterLauncher.startRegisterForResult(activity, phoneBindRequestCode);
                // Stops after launching registration, and the outcome arrives in the activity
                // under phoneBindRequestCode.
                return;
            }
            String custid = AccountManager.getCurrentAccountKey();
            //未登录交易
            if (custid == null || custid.length() == 0) {
                TradeStatusManager.ensureLoggedInForActivity(activity, loginRequestCode, LoginType.LOGIN_TYPE_COMMON);
                return;
            }

            // Looks up the common-login entry in the account map for the current key.
            final AccountInfo accountInfo = AccountManager.getAccountMap(custid).get(LoginType.LOGIN_TYPE_COMMON);
            //未开通普通账户
            if (accountInfo == null) {
                // The confirm dialog carries confirmRequestCode, which is the only code onConfirm
                // acts on.
                dialogHelper.showConfirmDialog(null, activity.getString(R.string.costRecoveryNoCommonLoginTip), "登录普通交易", null, confirmRequestCode);
                return;
            }
            // A verified account is sent to common trade login, while an unverified one has its
            // switch turned off through the listener.
            if (AccountManager.isVerified()) {
                TradeStatusManager.ensureLoggedInForActivity(activity, loginRequestCode, LoginType.LOGIN_TYPE_COMMON);
            } else {
                //强制 关闭开关
                callback.onToggle(pendingType, false);

            }
        }
    }

    /**
     * 检查当前需要处理的交易类型
     * @param type
     * @return 可用的普通账户，不可用时为 null
     */
    public static AccountInfo getReadyLogin(int type){
        //普通预警
        if (type == WarnSettingsCallback.WarnTypeHolder.DEFAULT_TYPE) {
            //电话未认证
            if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
                return null;
            }
            String custid = AccountManager.getCurrentAccountKey();
            //未登录交易
            if (custid == null || custid.length() == 0) {
                return null;
            }

            final AccountInfo accountInfo = AccountManager.getAccountMap(custid).get(LoginType.LOGIN_TYPE_COMMON);
            //未开通普通账户
            if (accountInfo == null) {
                return null;
            }
            // Returns the account only when it exists but is unverified, the case checkAndRequest
            // answers by forcing the switch off, and a verified account or any non-default type
            // gives null.
            if (!AccountManager.isVerified()) {
                return accountInfo;
            }
        }
        return null;
    }
    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == confirmRequestCode) {
            // Confirming the missing-account dialog starts common trade login under
            // loginRequestCode.
            TradeStatusManager.ensureLoggedInForActivity(activity, loginRequestCode, LoginType.LOGIN_TYPE_COMMON);
        }
    }

    @Override
    public final void onCancel(int requestCode) {

    }
}
