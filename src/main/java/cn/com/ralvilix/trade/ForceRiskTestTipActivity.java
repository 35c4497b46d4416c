/*
 * Asks the server whether the legacy page account of one login type needs a risk test, then ends
 * with RESULT_OK or RESULT_CANCELED. onResume sends a forceTip request through RiskTipHandler,
 * whose answers arrive in onTipLoaded, onTipError or onTipNetError. The isRisk value picks a
 * dialog, and dialog ids route clicks to ForceRiskTestActivity (request code 4),
 * ForceRiskResultNoticeActivity or a direct finish. Success enables the legacy page account, and
 * failure removes the current account.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.survey.RiskTipHandler;
import cn.com.ralvilix.model.trade.survey.RiskTipInfo;
import cn.com.ralvilix.tradestatus.R;

import com.ralvilix.tradestatus.BranchBulletinStarter;
import com.ralvilix.tradestatus.TradeStatusMonitor;
import com.talvirex.net.ErrorKind;

// 强制更新风测评
public class ForceRiskTestTipActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, RiskTipHandler.TipHandlerListener {

    /**
     * Dialog ids: 0 for the toast before the request and for error messages, whose OK ends with
     * failure; 1 for the isRisk "2" prompt; 2 for the isRisk "1" choice and for the fc tips from
     * showConfirm; 3 for the sign-info notice.
     */
    private InteractivePageHost dialogs;

    private LoginType loginType;
    private RiskTipHandler riskTestLoader;
    /**
     * Set only in onTipLoaded; showConfirm and the id 2 and 3 clicks read it, so those paths
     * follow a loaded tip.
     */
    private RiskTipInfo riskTestEntity;

    public ForceRiskTestTipActivity() {
        super();
        this.dialogs = Interactives.forActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        if (loginType == null) {
            loginType = LoginType.LOGIN_TYPE_COMMON;
        }
        // The handler reports back to this activity through the TipHandlerListener methods.
        riskTestLoader = new RiskTipHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the request is also sent again on each return to this activity.
        if (AccountManager.isVerified()) {
            cancelAndFinish();
            return;
        }
        TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
            @Override
            public final void onTimeout() {
                cancelAndFinish();
            }
        });
        // With no legacy page account, nothing is requested and no dialog is shown.
        final AccountInfo legacyAccountInfo = AccountManager.getLegacyPage(loginType);
        if (legacyAccountInfo != null) {
            dialogs.showToastCode(null, 0);
            final RiskTipHandler loader = riskTestLoader;
            final String comUrl = legacyAccountInfo.comUrl;
            final String cachedTip = LoginUtil.getCachedResponse(comUrl);
            // A login problem with comUrl is reported as the tip's error after 500 ms on this
            // thread's Handler, and no request is sent.
            if (cachedTip != null && cachedTip.length() > 0) {
                new Handler().postDelayed(() -> onTipError(cachedTip), 500L);
                return;
            }
            StringBuilder builder = new StringBuilder();
            // Example: a credit login with comUrl "a=b" sends
            // "tc_mfuncno=1400&tc_sfuncno=502&a=b". Other login types send nothing and leave the
            // id 0 toast on screen.
            switch (loginType) {
                case LOGIN_TYPE_COMMON:
                    builder.append("tc_mfuncno=1400&tc_sfuncno=2167");
                    break;
                case LOGIN_TYPE_CREDIT:
                    builder.append("tc_mfuncno=1400&tc_sfuncno=502");
                    break;
                default:
                    return;
            }
            EnoRequests.requestUncached("forceTip", builder.append("&").append(comUrl).toString(), loader);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeStatusMonitor.detachCallback();
    }

    private void cancelAndFinish() {
        AccountManager.clearAll();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 is the ForceRiskTestActivity started from onOkClicked(2). Both children
        // map RESULT_OK to success and anything else to failure.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithSuccess();
            } else {
                finishWithFailure();
            }
            return;
        }
        if (requestCode == ForceRiskResultNoticeActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithSuccess();
            } else {
                finishWithFailure();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whenever a legacy page account exists, whichever way the activity finished.
        AccountInfo pageInfo = AccountManager.getLegacyPage(loginType);
        if (pageInfo != null) {
            BranchBulletinStarter.startBulletin(this, pageInfo);
        }
    }


    @Override
    public final void onTipLoaded(RiskTipInfo riskTipInfo) {
        // Answers that arrive after finish() are dropped, so no dialog opens on a closing
        // activity.
        if (isFinishing()) {
            return;
        }
        dialogs.dismissDialogs();
        this.riskTestEntity = riskTipInfo;

        // isRisk "1" offers a choice (id 2), and "2" shows only a prompt (id 1). "3" shows a
        // notice (id 3) when sign infos exist. A null or any other value, or "3" with no sign
        // infos, succeeds at once.
        if (riskTestEntity.isRisk != null && riskTestEntity.isRisk.equals("1")) {
            dialogs.showConfirmDialog(getString(R.string.riskTestTip),
                    riskTestEntity.tips,
                    getString(R.string.test), getString(R.string.rzrqRelayTest), 2);
        } else if (riskTestEntity.isRisk != null && riskTestEntity.isRisk.equals("2")) {
            dialogs.showConfirmCode(getString(R.string.riskTestTip), riskTestEntity.tips,
                    getString(R.string.test), 1);
        } else if (riskTestEntity.isRisk != null && riskTestEntity.isRisk.equals("3")) {
            if (riskTestEntity.signInfos != null && riskTestEntity.signInfos.size() > 0) {
                dialogs.showConfirmCode(null, riskTestEntity.tips, null, 3);
            } else {
                finishWithSuccess();
            }
        } else {
            finishWithSuccess();
        }
    }

    @Override
    public final void onTipError(String message) {
        if (isFinishing()) {
            return;
        }
        dialogs.dismissDialogs();
        dialogs.showToastWithTitle(null, message, 0);
    }

    @Override
    public final void onTipNetError(ErrorKind errorKind) {
        if (isFinishing()) {
            return;
        }
        dialogs.dismissDialogs();
        dialogs.showNetError(errorKind);
        // The error is shown either way; a common login then fails, and every other login type
        // succeeds.
        if (loginType == LoginType.LOGIN_TYPE_COMMON) {
            finishWithFailure();
        } else {
            finishWithSuccess();
        }
    }

    @Override
    public final void onOkClicked(int id) {
        // Id 0 comes from the toasts, so acknowledging an error removes the current account.
        if (id == 0) {
            finishWithFailure();
            return;
        } else if (id == 1) {
            showConfirm();
            return;
        } else if (id == 2) {
            // Example: for isRisk "1", confirming shows the fc tips (id 2), and OK there starts
            // the test. Its result returns in onActivityResult under code 4.
            Intent intent = new Intent(this, ForceRiskTestActivity.class);
            intent.putExtra("loginType", loginType);
            intent.putExtra("testEntity", riskTestEntity);
            this.startActivityForResult(intent, 4);
            return;
        } else if (id == 3) {
            ForceRiskResultNoticeActivity.launch(this, riskTestEntity.signInfos, loginType);
        }
    }

    @Override
    public final void onConfirm(int id) {
        if (id == 2) {
            showConfirm();
        }
    }

    @Override
    public final void onCancel(int id) {
        // Cancelling the isRisk "1" choice skips the test and finishes with success.
        if (id == 2) {
            finishWithSuccess();
        }
    }

    private void showConfirm() {
        dialogs.showConfirmCode(riskTestEntity.fcTipsTitle, riskTestEntity.fcTips, getString(R.string.confirm), 2);
    }

    /**
     * Sets enabled on the account object returned by getLegacyPage before reporting RESULT_OK.
     */
    private void finishWithSuccess() {
        final AccountInfo legacyAccountInfo = AccountManager.getLegacyPage(loginType);
        if (legacyAccountInfo != null) {
            legacyAccountInfo.enabled = true;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void finishWithFailure() {
        // Removes the account AccountManager reports as current at finish time.
        String currentAcctKey = AccountManager.getCurrentAccountKey();
        AccountManager.removeAccount(currentAcctKey);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
