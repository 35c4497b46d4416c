/*
 * Hosts NewStockZqjkFragment and, from a toolbar menu, NewStockLszqFragment, passing each the
 * login type. onResume adds the first fragment after login has started, and only into an empty
 * container. onPageReady sets the title and a RIGHT1 history menu. Tapping that menu replaces the
 * page with the history fragment on the back stack, and refreshData retitles the toolbar and
 * clears the menu. onTransformClick opens the money-transfer screen with the same login type.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.newstock.NewStockLszqFragment;
import cn.com.ralvilix.trade.newstock.NewStockZqjkFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class NewStockZqjkActivity extends LoginRequiredActivity implements NewStockLszqFragment.OnLszqListener, NewStockZqjkFragment.OnNewStockZqjkListener {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, this.backListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!loginStarted) {
            return;
        }

        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
           Fragment fra = new NewStockZqjkFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fra.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fra).commit();
        }
    }

    @Override
    public final void onTransformClick() {
        ActivityLauncher.startMoneyTransfer(this, loginType, 1);
    }

    @Override
    public final void onPageReady() {
        toolBar.setTitle(getString(R.string.newstock_zqjk));
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.newstock_zq_history), this.historyListener);
    }

    @Override
    public final void refreshData() {
        toolBar.setTitle(getString(R.string.newstock_zq_history));
        // Clearing RIGHT1 stops the history entry from being tapped again while the history page
        // is shown, which would stack another copy.
        toolBar.clearMenu(CommonToolBar.MenuSlot.RIGHT1);
    }

    private View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Fragment fra = new NewStockLszqFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fra.setArguments(args);
            // On the back stack, so back returns to the first page; commitAllowingStateLoss lets
            // the commit run after state is saved, though it may then be lost on recreation.
            NewStockZqjkActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fra).addToBackStack(null).commitAllowingStateLoss();
        }
    };

}
