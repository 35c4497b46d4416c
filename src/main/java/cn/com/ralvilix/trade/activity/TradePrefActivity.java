/*
 * Hosts the trade preference screens in R.id.container, starting from TradePrefFirstFragment on a
 * fresh start. The shown fragments drive it through listener callbacks. Row clicks push the next
 * screen with replace and addToBackStack, and load or start callbacks set the toolbar title.
 * Result callbacks write the choice into the shared TradeCache state or settings and pop back to
 * the previous screen. Back therefore steps through the screens in the reverse of the order they
 * were opened.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.config.PriceLevel;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.config.TradeSettings;
import cn.com.ralvilix.model.trade.config.TradeState;
import cn.com.ralvilix.trade.HomeKeyWatchActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.preference.BSDefaultPriceFragment;
import cn.com.ralvilix.trade.preference.EnablePatternFragment;
import cn.com.ralvilix.trade.preference.LockTimeFragment;
import cn.com.ralvilix.trade.preference.SetupPatternFragment;
import cn.com.ralvilix.trade.preference.TradePrefFirstFragment;
import cn.com.ralvilix.trade.preference.ValidPassFragment;
import cn.com.ralvilix.trade.preference.ValidatePatternFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class TradePrefActivity extends HomeKeyWatchActivity implements BSDefaultPriceFragment.PriceListener, EnablePatternFragment.PatternListener,
        LockTimeFragment.LockTimeListener, SetupPatternFragment.SetupPatternListener, TradePrefFirstFragment.TradePrefFirstListener, ValidPassFragment.ValidPassListener, ValidatePatternFragment.OnValidatePatternListener {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        // Only a fresh start adds the first screen; after recreation the FragmentManager restores
        // the container and its back stack, and adding again would put a second copy on top.
        if (null == savedInstanceState) {
            final TradePrefFirstFragment f = new TradePrefFirstFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, f, "main").commit();
        }
    }

    @Override
    public final void onPriceRowClicked(String bs) {
        final TradeState curState = TradeCache.getState();
        final BSDefaultPriceFragment fragment = new BSDefaultPriceFragment();
        final Bundle args = new Bundle();
        args.putString("bsflag", bs);
        if (bs.equals("B")) {
            args.putSerializable("selected", curState.priceType);
        } else if (bs.equals("S")) {
            args.putSerializable("selected", curState.sellPriceType);
        }
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the push go through even after the state has been saved,
        // instead of throwing; such a push is then left out of that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onAutoLockClicked() {
        final LockTimeFragment fragment = new LockTimeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onLoadRequested() {
        toolBar.setTitle(getString(R.string.tradeParamSet));
    }

    @Override
    public final void onPricesLoaded() {
        toolBar.setTitle(getString(R.string.selectDefaultPrice));
    }

    @Override
    public final void onPatternEnabled() {
        toolBar.setTitle(getString(R.string.pattern));
    }

    @Override
    public final void onValidateStart() {
        toolBar.setTitle(getString(R.string.validatePattern));
    }

    @Override
    public final void onSetupStarted() {
        toolBar.setTitle(getString(R.string.setPattern));
    }

    @Override
    public final void onPriceChosen(final String flag, final PriceLevel priceLevel) {
        if (null != flag) {
            final TradeState curState = TradeCache.getState();
            if (flag.equals("B")) {
                curState.priceType = priceLevel;
            } else if (flag.equals("S")) {
                curState.sellPriceType = priceLevel;
            }
        }
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onLockTimeReady() {
        toolBar.setTitle(getString(R.string.selectLockTime));
    }

    @Override
    public final void onPatternLockClicked() {
        final EnablePatternFragment fragment = new EnablePatternFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onPatternChecked() {
        showSetupPatternFragment();
    }

    @Override
    public final void onPatternSaved(final String account) {
        final TradeSettings settings = TradeCache.getSettings();
        settings.autoLogin = true;
        settings.lastAccount = account;
    }

    @Override
    public final void onSetupFinished() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onModifyPatternClicked() {
        final ValidatePatternFragment fragment = new ValidatePatternFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onValidateResult(final boolean byUser) {
        if (byUser) {
            getSupportFragmentManager().popBackStack();
            showSetupPatternFragment();
        } else {
            AccountManager.clearAll();
            finish();
        }
    }

    /**
     * Shared by onPatternChecked and the byUser branch of onValidateResult.
     */
    private void showSetupPatternFragment() {
        final SetupPatternFragment fragment = new SetupPatternFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onAccountProtectChanged(final boolean byUser) {
        if (!byUser) {
            final ValidPassFragment fragment = new ValidPassFragment();
            final Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            TradeCache.getState().showDetail = true;
        }
    }

    @Override
    public final void onResumeValidate() {
        // The title is the login type's name followed by a fixed suffix.
        toolBar.setTitle(loginType.name + "解锁");
    }

    @Override
    public final void onPassValidated() {
        getSupportFragmentManager().popBackStack();
        final TradeState curState = TradeCache.getState();
        curState.showDetail = false;
    }

    @Override
    public final void onValidCancelled() {
        getSupportFragmentManager().popBackStack();
        TradeCache.getState().showDetail = true;
    }
}
