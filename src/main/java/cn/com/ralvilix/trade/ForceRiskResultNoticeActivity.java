/*
 * Shows the risk-test result notice for a list of trade tips and reports back under REQUEST_CODE,
 * which both force-risk activities check in onActivityResult. When AccountManager.isVerified() is
 * true at the login check, it clears all accounts and ends with RESULT_CANCELED. Otherwise it
 * marks the login as started and ends the same way if TradeStatusMonitor reports a timeout. The
 * timeout callback stays attached only until onPause.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.TradeTip;

import com.ralvilix.tradestatus.TradeStatusMonitor;

import java.util.ArrayList;

public class ForceRiskResultNoticeActivity extends CommonSignActivity {

    static final int REQUEST_CODE = 180;

    public static void launch(final Activity activity, final ArrayList<TradeTip> tips, LoginType loginType) {
        final Intent intent = new Intent(activity, ForceRiskResultNoticeActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("signlist", tips);
        intent.putExtra("canBack", false);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public final void checkLogin() {
        // Falls back to the common login type when no loginType extra was sent.
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        if (loginType == null) {
            loginType = LoginType.LOGIN_TYPE_COMMON;
        }

        if (AccountManager.isVerified()) {
            cancelAndFinish();
            return;
        }

        // loginStarted is inherited and set before the callback is attached.
        loginStarted = true;
        TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
            @Override
            public final void onTimeout() {
                cancelAndFinish();
            }
        });
    }

    private void cancelAndFinish() {
        AccountManager.clearAll();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeStatusMonitor.detachCallback();
    }
}
