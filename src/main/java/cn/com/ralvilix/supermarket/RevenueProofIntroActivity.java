/*
 * Shows an intro page loaded by key into a web view fragment, with a login button whose label
 * follows the login-state callbacks of the trade base class. Pressing the button runs the
 * inherited verifyPhoneAndProceed, and a successful login closes the screen.
 */
package cn.com.ralvilix.supermarket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.common.UrlWebViewByKeyFragment;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.TradeBaseActivity;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class RevenueProofIntroActivity extends TradeBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revenueproof_intro_activity);

        final CommonToolBar toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.revenueProofIntro));
        toolbar.showBackButton(true, backListener);
        loginButton = (Button) findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                verifyPhoneAndProceed();
            }
        });

        ((PrimaryButton) loginButton).setBackGroundAttr(new int[]{
                R.attr.revenueProof_loginBtn_color,
                R.attr.revenueProof_loginBtn_color,
                R.attr.revenueProof_loginBtn_color});

        // Added only on a fresh start; after recreation the fragment manager restores the web view
        // fragment.
        if (savedInstanceState == null) {
            final Fragment fragment = UrlWebViewByKeyFragment.newInstance("sypz_introduction");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returns null on every call, so no current fragment is reported to the base class.
     */
    @Override
    public final Fragment getCurrentFragment() {
        return null;
    }

    private Button loginButton;

    @Override
    public final void onAccountBlocked(LoginType loginType) {
        // Stores the type in the inherited loginType field and relabels the button for the unlock
        // case; onSessionExpired does the same for the plain-login case.
        this.loginType = loginType;
        loginButton.setText("解锁查看产品详情");
    }

    @Override
    public final void onSessionExpired(LoginType loginType) {
        this.loginType = loginType;
        loginButton.setText("登录查看产品详情");
    }

    @Override
    public final void onLoginSuccess(LoginType loginType) {
        // Login success closes the intro; finishWithResult and onCustomResult do nothing in this
        // activity.
        finish();
    }

    @Override
    public final void finishWithResult() {

    }

    @Override
    public final void onCustomResult() {

    }
}
