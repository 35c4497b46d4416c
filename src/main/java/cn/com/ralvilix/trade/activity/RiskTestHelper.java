/*
 * Runs a risk-level check before a trade. startRiskCheck validates the login data and sends a
 * cached risk-tip request. Its listener methods on this class either pass the user on at once or
 * show a confirm dialog that leads to the risk test screen. The host must pass dialog results to
 * onConfirmDialog, onRiskTestDialog and onRetryDialog, and activity results to onActivityResult.
 * The callback, its id, the login type and the loaded tip info are kept between these steps.
 */
package cn.com.ralvilix.trade.activity;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.survey.RiskTipInfo;
import cn.com.ralvilix.model.trade.survey.RiskTipRequest;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

public class RiskTestHelper implements RiskTipRequest.TipRequestListener {
    private Activity mActivity;
    private InteractivePageHost interactiveView;
    private LoginType loginType;
    private RiskTestCallback callback;
    private RiskTipInfo testEntity;
    /**
     * Handed back unchanged to onRiskPassed so the caller can tell which action the check was for.
     */
    private int callbackId;
    private RiskTipRequest riskQuery;

    public interface RiskTestCallback {
        void onRiskPassed(int callbackId);
    }

    public RiskTestHelper(Activity activity, InteractivePageHost interactiveView) {
        this.mActivity = activity;
        this.interactiveView = interactiveView;
        this.riskQuery = new RiskTipRequest(this);
    }

    public final void startRiskCheck(RiskTestCallback riskTestCallback, int requestCallbackId, LoginType loginType) {
        callback = riskTestCallback;
        this.callbackId = requestCallbackId;
        this.loginType = loginType;

        AccountInfo accountInfo = AccountManager.getLegacyPage(this.loginType);
        RiskTipRequest request = this.riskQuery;
        // A missing account is replaced by an empty string before the login data is validated.
        String legacyPage = accountInfo == null ? "" : accountInfo.comUrl;
        String error = LoginUtil.checkLoginInfo(legacyPage);
        boolean requestOk = false;
        // A non-empty error goes to the request's listener and no request is sent; only an empty
        // or null error leads to the network call.
        if (error != null && error.length() > 0) {
            if (request.listener != null)
                request.listener.onTipError(error);
        } else {
            String param = "tc_mfuncno=1400&tc_sfuncno=2164&" + accountInfo.comUrl;
            EnoRequests.requestCached(request.tipTracker.withSequence("getRiskLevel"), param, request);
            requestOk = true;
        }
        if (requestOk) {
            // Shown only once a request is on its way; each listener method below calls
            // dismissDialogs when the reply comes in.
            interactiveView.showToastCode(null, 0);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode) {
        // 140 is the request code used by onRiskTestDialog. RESULT_OK with a callback reports
        // success and returns; RESULT_FIRST_USER finishes the host with that result; any other
        // result does nothing.
        if (requestCode == 140) {
            if (resultCode == Activity.RESULT_OK) {
                if (callback != null) {
                    callback.onRiskPassed(callbackId);
                    return;
                }
            }
            if (resultCode == Activity.RESULT_FIRST_USER) {
                mActivity.setResult(resultCode);
                mActivity.finish();
            }
        }
    }

    @Override
    public final void onTipNetError(ErrorKind errorKind) {
        interactiveView.dismissDialogs();
        interactiveView.showNetError(errorKind);
    }

    @Override
    public final void onTipError(String error) {
        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, error, 1);
    }

    @Override
    public final void onTipLoaded(RiskTipInfo riskTipInfo) {
        this.testEntity = riskTipInfo;
        interactiveView.dismissDialogs();

        // Only an isRisk of "2" asks for a test, using dialog code 2, which onConfirmDialog
        // expects; a null or any other value passes at once.
        if (riskTipInfo.isRisk != null && riskTipInfo.isRisk.equals("2")) {
            interactiveView.showConfirmDialog(mActivity.getString(R.string.riskTestTip), riskTipInfo.tips,
                    mActivity.getString(R.string.test), "退出测评", 2);
        } else callback.onRiskPassed(callbackId);
    }

    public final void onConfirmDialog(int requestCode) {
        // Second step: code 2 from the first dialog opens a confirmation with code 3, which
        // onRiskTestDialog handles; testEntity must already be set by onTipLoaded.
        if (requestCode == 2) {
            interactiveView.showConfirmCode(testEntity.fcTipsTitle, testEntity.fcTips,
                    mActivity.getString(R.string.confirm), 3);
        }
    }

    public final void onRetryDialog(int retryCode) {
        if (retryCode == 2) {
            onRetry();
        }
    }

    public final void onRiskTestDialog(int confirmCode) {
        // Code 3 opens the test screen with the login type and the loaded tip info; its result
        // comes back to onActivityResult under 140.
        if (confirmCode == 3) {
            Intent intent = new Intent(mActivity, RiskTestActivity.class);
            intent.putExtra("loginType", loginType);
            intent.putExtra("testEntity", testEntity);
            mActivity.startActivityForResult(intent, 140);
        }
    }

    /**
     * Empty here; a subclass can override it to react when a retry dialog with code 2 is
     * confirmed.
     */
    protected void onRetry() {

    }
}
