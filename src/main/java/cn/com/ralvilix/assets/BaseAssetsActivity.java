/*
 * Shared base for the asset screens: it sets the layout, wires the toolbar back button and manages
 * the multi-account list dialog. Subclasses supply the dialog title and a refreshContent hook,
 * which the dialog's account-change event calls. accountListReturned is set from an activity
 * result, so a subclass can tell that its next login callback follows a return from the account
 * list.
 */
package cn.com.ralvilix.assets;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.trade.TradeAccountListDialog;
import cn.com.ralvilix.trade.TradeBaseActivity;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * 资产模块页面基类
 */
public abstract class BaseAssetsActivity extends TradeBaseActivity {

    protected CommonToolBar toolbar;

    /**
     * True only when the last result for request code 3 came back with result code 4.
     * PortraitMainActivity resets it after reading it in onLoginSuccess.
     */
    protected boolean accountListReturned = false;

    protected abstract String getAccountTitle();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getLayoutId can be overridden. The toolbar lookup tolerates a layout without one, but
        // getCurrentFragment expects a view with id container.
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.showBackButton(true, backListener);
        }
    }

    protected int getLayoutId() {
        return R.layout.common_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            accountListReturned = resultCode == 4;
        }
    }

    protected final void showAccountListDialog() {
        // The "accountlist" tag is what dismissAccountListDialog looks up, so both places must
        // keep the same string.
        final TradeAccountListDialog dialog = TradeAccountListDialog
                .showDialog(getSupportFragmentManager(),
                        "accountlist",
                        false,
                        true,
                        getAccountTitle()
                );
        dialog.addAccountEvent.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                // Adding an account opens the trade status flow only when a login type is
                // currently stored in the settings.
                LoginType loginType = AppSettings.getLoginType();
                if (loginType != null) {
                    com.ralvilix.tradestatus.TradeStatusLauncher.launch(BaseAssetsActivity.this, loginType, "");
                }
            }
        });
        dialog.accountChangedEvent.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                refreshContent();
            }
        });
        dialog.accountEmptyEvent.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                // When the dialog reports that no accounts are left, this passes the activity's
                // current loginType rather than anything from the event.
                onSessionExpired(loginType);
            }
        });
    }

    protected final void dismissAccountListDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("accountlist");
        if (fragment != null) {
            // The type check skips any other fragment that might be registered under the same tag.
            if (fragment instanceof TradeAccountListDialog)
                ((TradeAccountListDialog) fragment).dismiss();
        }
    }

    @Override
    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    abstract void refreshContent();

}
