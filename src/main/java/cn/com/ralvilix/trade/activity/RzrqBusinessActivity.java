/*
 * Hosts the rzrq business menu and turns each of its callbacks into navigation. Once login has
 * started, the menu fragment is added to the empty container. The callbacks open the stock-holder
 * or Gem transfer screen with request code 4, the password change screen for "trade" or "fund", or
 * the risk-test result screen, passing the current loginType each time.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.BusinessMenuFragment;
import cn.com.ralvilix.trade.rzrq.RzrqActionListener;
import cn.com.ralvilix.widget.CommonToolBar;

public class RzrqBusinessActivity extends LoginRequiredActivity implements RzrqActionListener {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginStarted) {
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                final Fragment menuFragment = new BusinessMenuFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                menuFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, menuFragment)
                        .commit();
            }
        }
    }

    @Override
    public final void onViewReady() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.tradeBusinessTitle));
        }
    }

    @Override
    public final void onStockHolderClick() {
        final LoginType loginType = this.loginType;
        final Intent intent = new Intent(this, RzrqStockHolderActivity.class);
        intent.putExtra("loginType", loginType);
        // Both business screens use request code 4 and receive the loginType held when the click
        // arrives.
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onGemTransferClick() {
        final LoginType loginType = this.loginType;
        final Intent intent = new Intent(this, RzrqGemTransferActivity.class);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onTradePasswordSelected() {
        // The string selects which password is changed: "trade" here and "fund" in the next
        // callback.
        ActivityLauncher.INSTANCE.startModifyPass(this, loginType, "trade");
    }

    @Override
    public final void onFundPasswordSelected() {
        ActivityLauncher.INSTANCE.startModifyPass(this, loginType, "fund");
    }

    @Override
    public final void onRiskTestClick() {
        ActivityLauncher.INSTANCE.startRiskTestResult(this, loginType);
    }
}
