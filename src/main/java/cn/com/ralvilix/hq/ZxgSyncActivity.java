/*
 * Bottom-anchored, full-width screen that hosts a ZxgSyncView fragment for one account. On each
 * resume it first needs a registered phone number, then takes customer and org ids from the first
 * LoginType, in enum order, that has an account under the current account key. If there is none it
 * falls back to the last stored login, and with neither it asks for a trade login. Leaving
 * registration without RESULT_OK, or login with RESULT_CANCELED, finishes the screen.
 */
package cn.com.ralvilix.hq;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.hq.zxg.ZxgSyncView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.trade.TradeStatusManager;

import java.util.EnumMap;

public class ZxgSyncActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.hq_zxg_sync_activity);
        // Changed after setContentView so the window sits at the bottom, spans the full width and
        // is as tall as its content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A registration or login that was backed out of has already finished this screen.
        if (isFinishing()) {
            return;
        }

        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            // Request code 1 is handled in onActivityResult.
            RegisterLauncher.startRegisterForResult(this, 1);
            return;
        }

        final String currentAccountKey = AccountManager.getCurrentAccountKey();
        // A null or empty key skips straight to the last-login fallback.
        if (currentAccountKey != null && currentAccountKey.length() > 0) {
            EnumMap<LoginType, AccountInfo> accountInfoEnumMap =
                    AccountManager.getAccountMap(currentAccountKey);
            if (null != accountInfoEnumMap) {
                // Walking LoginType.values() gives a fixed priority by declaration order; the
                // first non-null account wins.
                for (LoginType loginType : LoginType.values()) {
                    if (accountInfoEnumMap.containsKey(loginType)) {
                        AccountInfo accountInfo = accountInfoEnumMap.get(loginType);
                        if (accountInfo != null) {
                            addSyncFragment(accountInfo.custId, accountInfo.orgId);
                            return;
                        }
                    }
                }
            }
        }

        AccountKey lastAccount = LoginStore.getLastAccount();
        // Both the account number and the branch code must be non-empty to use the last login.
        if (lastAccount != null && lastAccount.accountNo != null && lastAccount.accountNo.length() > 0
                && lastAccount.branchCode != null && lastAccount.branchCode.length() > 0) {
            addSyncFragment(lastAccount.accountNo, lastAccount.branchCode);
            return;
        }

        // The returned boolean is not used; if a login screen opens, coming back from it runs
        // onResume again and repeats the lookup.
        TradeStatusManager.ensureLoggedInForActivity(this, 2, AppSettings.getLoginType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            // Any registration result other than RESULT_OK closes the screen.
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 2) {
            // Only an explicit cancel from login closes the screen; other codes let onResume try
            // again.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    private void addSyncFragment(String accountNo, String branchCode) {
        // onResume runs on every return to this screen, so the fragment is added only while the
        // container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment view = new ZxgSyncView();
            Bundle bundle = new Bundle();
            bundle.putString("custId", accountNo);
            bundle.putString("orgId", branchCode);
            view.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, view).commitAllowingStateLoss();
        }
    }
}
