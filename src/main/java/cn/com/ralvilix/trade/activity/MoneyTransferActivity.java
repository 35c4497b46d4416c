/*
 * Hosts the money-transfer flows in one container under a shared toolbar. onResume adds a root
 * fragment tagged "main" once login has started: YZTransferFirstFragment when "funcType" is 1,
 * otherwise MoneyTransferMainFragment. Clicks reported by fragments replace the container with a
 * sub-flow fragment and push it onto the back stack, so Back returns to the previous page. Each
 * fragment reports that it is ready through a callback, which sets the toolbar title and the right
 * menu slot. The bank list cache is cleared when the activity is destroyed.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.trade.transfer.BankListCache;
import cn.com.ralvilix.trade.HomeKeyWatchActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.moneytransfer.AbsYZTransFragment;
import cn.com.ralvilix.trade.moneytransfer.InnerTransFragment;
import cn.com.ralvilix.trade.moneytransfer.MoneyGatherFragment;
import cn.com.ralvilix.trade.moneytransfer.MoneyTransListFragment;
import cn.com.ralvilix.trade.moneytransfer.MoneyTransferMainFragment;
import cn.com.ralvilix.trade.moneytransfer.YZTransListFragment;
import cn.com.ralvilix.trade.moneytransfer.YZTransferFirstFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class MoneyTransferActivity extends HomeKeyWatchActivity implements InnerTransFragment.OnInnerTransListener,
        MoneyGatherFragment.OnMoneyGatherListener, MoneyTransListFragment.OnMoneyTransListListener,
        MoneyTransferMainFragment.OnMoneyTransferMainListener, YZTransListFragment.OnYZTransListListener,
        YZTransferFirstFragment.OnTransFirstListener {
    private CommonToolBar toolBar;
    /**
     * 1 makes YZTransferFirstFragment the root page; any other value, including the default 0,
     * makes the main menu the root.
     */
    private int funcType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        funcType = getIntent().getIntExtra("funcType", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }
        // The root is found by its "main" tag, so it is added only once. Sub-pages are added with
        // the tag "".
        if (getSupportFragmentManager().findFragmentByTag("main") == null) {
            if (funcType == 1) {
                final Fragment fragment = new YZTransferFirstFragment();
                final Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "main")
                        .commit();
            } else {
                final Fragment fragment = new MoneyTransferMainFragment();
                final Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "main")
                        .commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy also runs on configuration changes, so the cached bank list is cleared then
        // too and never outlives this activity instance.
        BankListCache.clearCache();
    }

    @Override
    public final void onMainReady() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.moneyTransfer));
            // Blanks the right menu slot, which onFirstReady may have filled with the list link.
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void onMoneyTransferClick() {
        final Fragment fragment = new YZTransferFirstFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        // addToBackStack lets Back pop this page and show the previous fragment again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onInnerTransferClick() {
        final Fragment fragment = new InnerTransFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onAccountsNeeded() {
        if (null != toolBar) {
            toolBar.setTitle(getString(R.string.innerTrans));
        }
    }

    @Override
    public final void onMoneyGatherClick() {
        final Fragment fragment = new MoneyGatherFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onGatherReady() {
        if (null != toolBar) {
            toolBar.setTitle(getString(R.string.moneyGather));
        }
    }

    @Override
    public final void onTransferDetailClick() {
        final Fragment fragment = new MoneyTransListFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onListReady() {
        if (null != toolBar) {
            toolBar.setTitle(getString(R.string.transList));
        }
    }

    @Override
    public final void onFirstReady() {
        if (null != toolBar) {
            toolBar.setTitle(getString(R.string.yzTrans));
            // The right menu opens the YZ transfer list. It first hides the keyboard of the
            // current YZ transfer fragment, if one is showing, before replacing it.
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.yzList), new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (null != f && f instanceof AbsYZTransFragment) {
                        ((AbsYZTransFragment) f).hideKeyboard();
                    }
                    final Fragment fragment = new YZTransListFragment();
                    final Bundle args = new Bundle();
                    args.putSerializable("loginType", loginType);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                            .addToBackStack(null).commitAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public final void onYZListReady() {
        if (null != toolBar) {
            toolBar.setTitle(getString(R.string.yzList));
            // Blanks the right slot, so the list link set by onFirstReady is not shown on the list
            // page itself.
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }
}
