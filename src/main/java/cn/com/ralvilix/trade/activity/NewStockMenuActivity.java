/*
 * Routes the new-stock menu. The "Function" extra picks a NewStockTab (Menu when absent), and
 * onResume attaches the matching fragment once login has started. Menu choices either start
 * another instance of this activity in a different tab with request code 4, or open related
 * screens. Titles for the history and frozen-funds pages are set later through fragment callbacks,
 * because onCreate titles only the Menu tab.
 */
package cn.com.ralvilix.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.business.FreezeFragment;
import cn.com.ralvilix.trade.newstock.NewStockLszqFragment;
import cn.com.ralvilix.trade.newstock.NewStockMenuFragment;
import cn.com.ralvilix.trade.newstock.NewStockTab;
import cn.com.ralvilix.widget.CommonToolBar;

public class NewStockMenuActivity extends LoginRequiredActivity implements FreezeFragment.FreezeFragListener, NewStockLszqFragment.OnLszqListener, NewStockMenuFragment.NewStockMenuListener {
    private CommonToolBar toolbar;
    private NewStockTab function;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        // Defaulting to Menu here keeps function non-null for the switches in onResume.
        function = (NewStockTab) getIntent().getSerializableExtra("Function");
        if (function == null)
            function = NewStockTab.Menu;
        switch (function) {
            case Menu:
                toolbar.setTitle(getString(R.string.newstockSg));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted)
            return;
        // The fragment is created only while the container is empty, so repeated resumes keep the
        // current page.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = null;
            // Only Menu, Lszq and FreezeMoney have fragments. Any other tab leaves fragment null
            // and the container empty.
            switch (function) {
                case Menu:
                    fragment = new NewStockMenuFragment();
                    break;
                case Lszq:
                    fragment = new NewStockLszqFragment();
                    break;
                case FreezeMoney:
                    fragment = new FreezeFragment();
                    break;
            }
            // Caller arguments from "FunctionArgs" are kept, and loginType is added to them.
            Bundle args = getIntent().getBundleExtra("FunctionArgs");
            if (args == null) {
                args = new Bundle();
            }
            args.putSerializable("loginType", loginType);
            if (fragment != null) {
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }

    }

    @Override
    public final void onReadyToLoad() {
        if (toolbar != null)
            toolbar.setTitle(getString(R.string.freezeMoney));
    }

    @Override
    public final void refreshData() {
        if (toolbar != null)
            toolbar.setTitle(getString(R.string.newstock_zq_history));
    }

    /**
     * Opens a new instance of this activity on the given tab, whose onResume attaches that tab's
     * fragment.
     */
    private void relaunchWithFunction(NewStockTab type) {
        Intent intent = new Intent(this, NewStockMenuActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", type);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onMenuSelected(NewStockTab type) {
        switch (type) {
            case SgMore:
                ActivityLauncher.startNewStockSgOrder(this);
                break;
            case Main:
                // NewStockActivity is told not to show its type tab, which also hides its
                // multi-account menu. Request 9 lets this screen react when it closes.
                Intent intent = new Intent(this, NewStockActivity.class);
                intent.putExtra("showtypetab", false);
                startActivityForResult(intent, 9);
                break;
            case Lszq:
                relaunchWithFunction(type);
                break;
            case FreezeMoney:
                relaunchWithFunction(type);
                break;
            case BondConvertibleSg:
                LoginType mCurrentLoginType = this.loginType;
                Intent mIntent = new Intent(this, BondConvertibleSgActivity.class);
                mIntent.putExtra("loginType", mCurrentLoginType);
                startActivityForResult(mIntent, 4);
                break;
            case Sgmx:
                launchPage(NewStockSgmxActivity.class);
                break;
            case Phcx:
                launchPage(NewStockPhcxActivity.class);
                break;
            case Zqjk:
                launchPage(NewStockZqjkActivity.class);
                break;
        }
    }

    /**
     * Opens the given screen with the current login type under request code 4, which
     * onActivityResult here does not handle.
     */
    private void launchPage(Class<?> ac) {
        Intent intent = new Intent(this, ac);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the new-stock screen from request 9 is cancelled, this menu closes too if there are
        // no accounts or the account is verified. It stays open only when accounts exist but none
        // is verified.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (!AccountManager.hasAccounts() || AccountManager.isVerified()) {
                    finish();
                }
            }
        }
    }
}
