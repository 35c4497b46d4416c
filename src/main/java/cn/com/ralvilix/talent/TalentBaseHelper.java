/*
 * Runs a login-then-consult-sign flow on behalf of an activity and ends by handing a customer id
 * to the subclass through onCustomerSelected. checkLogin either launches registration (request
 * 100), attempts trade login (request 101), or loads portfolio status right away. The host
 * activity must forward its results to onActivityResult so the flow can resume. When
 * PortfolioCache reports no customer, ConsultSubmitter settles the sign state from a cached list
 * or a server query. onConsultSign then either reports the customer or opens SignConsultActivity
 * for request 102.
 */
package cn.com.ralvilix.talent;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.talent.consult.ConsultSubmitter;
import cn.com.ralvilix.talent.consult.PortfolioCache;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.trade.TradeStatusManager;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class TalentBaseHelper implements PortfolioCache.PortfolioCacheCallback, ConsultSubmitter.LoaderListener {

    protected PortfolioCache statusFetcher;
    protected ConsultSubmitter loader;
    protected InteractivePageHost interactiveHelper;

    protected Activity mActivity;

    public TalentBaseHelper(FragmentActivity fragmentActivity) {
        mActivity = fragmentActivity;
        interactiveHelper = Interactives.forActivity(fragmentActivity);
    }

    public final void checkLogin() {

        boolean ready = true;
        String phone = PhoneHolder.getPhoneNum();
        // An invalid mobile number starts registration, and no data is requested until that result
        // returns.
        if (!LoginUtil.isMobileNumber(phone)) {
            ready = false;
            RegisterLauncher.startRegisterForResult(mActivity, 100);
        } else {
            String key = AccountManager.getCurrentAccountKey();
            // Trade login is attempted only when there is no current account key or the account
            // reports verified; otherwise ready stays true and data is requested at once.
            if (key == null || key.isEmpty() || AccountManager.isVerified()) {
                // A ready login type is preferred, and the app's configured type is the fallback.
                LoginType loginType = AccountManager.findReadyType(true);
                if (loginType == null) {
                    loginType = AppSettings.getLoginType();
                }
                // A false result leaves data unrequested here; the 101 branch of onActivityResult
                // requests it when that result comes back.
                ready = TradeStatusManager.ensureLoggedInForActivity(mActivity, 101, loginType);
            }
        }

        if (ready)
            requestData();
    }

    private void requestData() {
        // One PortfolioCache is created on first use and reused; its result comes back through
        // onLoaded.
        if (statusFetcher == null) {
            statusFetcher = new PortfolioCache();
        }
        statusFetcher.load(this);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After registration succeeds, trade login is still needed, and it uses the configured
            // login type rather than a ready one.
            case 100:
                // 注册/登录
                if (resultCode == Activity.RESULT_OK) {
                    LoginType loginType = AppSettings.getLoginType();
                    if (TradeStatusManager.ensureLoggedInForActivity(mActivity, 101, loginType))
                        requestData();
                } else {
                    onLoginFailed();
                }
                break;
            // Result code 4 is accepted the same way as RESULT_OK.
            case 101:
                // 交易注册/登录
                if (resultCode == 4 || resultCode == Activity.RESULT_OK) {
                    requestData();
                } else {
                    onLoginFailed();
                }
                break;
            // On success the result intent must carry "custid", which is passed on with shouldSign
            // false.
            case 102:
                // 投顾签约
                if (resultCode != Activity.RESULT_OK) {
                    onLoginFailed();
                    return;
                }
                onCustomerSelected(data.getStringExtra("custid"), false);
                break;
        }
    }

    public abstract void onLoginFailed();

    /**
     * A non-empty customer id goes straight to the subclass with shouldSign true; otherwise
     * ConsultSubmitter resolves the sign state. A non-null result must have a non-null custId.
     */
    @Override
    public final void onLoaded(SignedInfo result) {

        // 返回结果
        if (result != null && result.custId.length() != 0) {
            onCustomerSelected(result.custId, true);
        } else {
            if (loader == null) {
                // One ConsultSubmitter is created and then reused across calls.
                loader = new ConsultSubmitter();
            }
            ConsultSubmitter ldr = this.loader;
            // If no legacy account is found for the ready login type, nothing further happens and
            // no callback fires.
            AccountInfo accountInfo = AccountManager.getLegacyPage(AccountManager.findReadyType(false));

            if (accountInfo != null) {
                ldr.accountInfo = accountInfo;
                ldr.listener = this;
                // The cached list holds "|"-separated entries, and each one is parsed by
                // SignedInfo.parse.
                String signedList = PrefStore.getString(PrefKey.SIGNED_CONSU_LIST);
                if (signedList == null || signedList.length() == 0) {
                    ldr.querySignStatus();
                } else {
                    String[] infos = signedList.split("\\|");
                    if (infos.length != 0) {
                        for (String signedInfo : infos) {
                            SignedInfo info = SignedInfo.parse(signedInfo);
                            if (info != null && info.custId != null) {
                                // A cached entry for the current customer counts as signed: it is
                                // cached and saved, the listener is told signed, and no status
                                // query is sent.
                                if (info.custId.equals(ldr.accountInfo.custId)) {
                                    info.registered = false;
                                    ldr.cacheSignedInfo(info);
                                    ldr.saveSignedCustId(info.custId);
                                    if (ldr.listener != null) {
                                        ldr.listener.onConsultSign(ldr.accountInfo.custId, true, null);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                    // When no entry matches, or the list holds only separators, the code falls
                    // back to a server sign status query.
                    ldr.querySignStatus();
                }
            }

        }
    }

    /**
     * Default no-op; the dispatch presenter reacts to option 1.
     */
    public void onOptionSelected(int option) {
    }

    @Override
    public final void showNetError(ErrorKind kind) {
        interactiveHelper.showNetError(kind);
    }

    @Override
    public final void showMessage(String message) {
        interactiveHelper.showAlert(null, message, -10);
    }

    abstract public void onCustomerSelected(String id, boolean shouldSign);

    /**
     * Signed customers go to the subclass. Otherwise SignConsultActivity opens with the tips and
     * login type under request 102, which onActivityResult handles.
     */
    @Override
    public final void onConsultSign(String id, boolean signed, ArrayList<TradeTip> tips) {
        if (signed) {
            onCustomerSelected(id, true);
        } else {
            Activity activity = mActivity;
            LoginType loginType = AccountManager.findReadyType(false);
            Intent intent = new Intent(activity, SignConsultActivity.class);
            intent.putExtra("signlist", tips);
            intent.putExtra("loginType", loginType);
            activity.startActivityForResult(intent, 102);
        }
    }
}
