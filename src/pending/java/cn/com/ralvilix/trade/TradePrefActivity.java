/*
 * Preference screen that swaps setting fragments in R.id.container and writes changes into the
 * objects returned by TradePrefStore when the fragments call back. The root fragment, tagged
 * "main", is added only on first creation. Each sub-page replaces it and goes on the back stack,
 * so goBack and the save callbacks return to the previous page by popping. The fragments call the
 * title methods to set the toolbar text. For the pattern, the old pattern is checked first;
 * success leads to setting a new one, and failure logs out and closes the screen.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.core.login.LoginState;
import cn.com.ralvilix.core.trade.pref.DefaultPrice;
import cn.com.ralvilix.core.trade.pref.LockPref;
import cn.com.ralvilix.core.trade.pref.TradePref;
import cn.com.ralvilix.core.trade.pref.TradePrefStore;
import cn.com.ralvilix.trade.preference.BSDefaultPriceFragment;
import cn.com.ralvilix.trade.preference.EnablePatternFragment;
import cn.com.ralvilix.trade.preference.LockTimeFragment;
import cn.com.ralvilix.trade.preference.SetupPatternFragment;
import cn.com.ralvilix.trade.preference.TradePrefFirstFragment;
import cn.com.ralvilix.trade.preference.ValidPassFragment;
import cn.com.ralvilix.trade.preference.ValidatePatternFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class TradePrefActivity extends BaseActivity
        implements TradePrefFirstFragment.TradePrefListener, LockTimeFragment.LockTimeListener,
                   BSDefaultPriceFragment.DefaultPriceListener, EnablePatternFragment.EnablePatternListener,
                   SetupPatternFragment.SetupPatternListener, ValidatePatternFragment.ValidatePatternListener,
                   ValidPassFragment.ValidPassListener
{
    /**
     * Set in onCreate; the title callbacks expect it to exist, so they run only after onCreate.
     */
    private CommonToolBar toolbar;

    @Override
    public final void showTradeParamSetTitle() {
        toolbar.setTitle(getString(R.string.tradeParamSet));
    }

    @Override
    public final void showDefaultPriceTitle() {
        toolbar.setTitle(getString(R.string.selectDefaultPrice));
    }

    @Override
    public final void showPatternTitle() {
        toolbar.setTitle(getString(R.string.pattern));
    }

    @Override
    public final void showValidatePatternTitle() {
        toolbar.setTitle(getString(R.string.validatePattern));
    }

    @Override
    public final void showSetPatternTitle() {
        toolbar.setTitle(getString(R.string.setPattern));
    }

    @Override
    public final void showLockTimeTitle() {
        toolbar.setTitle(getString(R.string.selectLockTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        toolbar = (CommonToolBar)findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backClickListener);

        // After recreation the fragment manager restores its fragments, so adding the root again
        // would stack two of them.
        if (savedInstanceState == null) {
            TradePrefFirstFragment f = new TradePrefFirstFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, f, "main").commit();
        }
    }

    @Override
    public final void openLockTime() {
        LockTimeFragment f = new LockTimeFragment();
        // addToBackStack lets a back press or popBackStack return to the page below; the fragment
        // is tagged with an empty string.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * bsFlag must not be null, since equals is called on it. "B" preselects the buy default and
     * "S" the sell default; any other value opens the page without a "selected" entry.
     */
    @Override
    public final void openDefaultPrice(String bsFlag) {
        TradePref config = TradePrefStore.getTradePref();

        BSDefaultPriceFragment f = new BSDefaultPriceFragment();

        Bundle args = new Bundle();

        args.putString("bsflag", bsFlag);
        if (bsFlag.equals("B")) {
            args.putSerializable("selected", config.buyDefaultPrice);
        } else if (bsFlag.equals("S")) {
            args.putSerializable("selected", config.sellDefaultPrice);
        }
        f.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void openEnablePattern() {
        EnablePatternFragment f = new EnablePatternFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void enablePatternLock() {
        // popBackStack is asynchronous, so the flag below is set before the previous page is shown
        // again.
        getSupportFragmentManager().popBackStack();
        TradePrefStore.getTradePref().patternLockEnabled = true;
    }

    @Override
    public final void disablePatternLock() {
        getSupportFragmentManager().popBackStack();
        TradePrefStore.getTradePref().patternLockEnabled = false;
    }

    @Override
    public final void openValidatePattern() {
        ValidatePatternFragment f = new ValidatePatternFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void restartSetupPattern() {
        showSetupPattern();
    }

    private void showSetupPattern() {
        SetupPatternFragment f = new SetupPatternFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void showUnlockTitle() {
        toolbar.setTitle(loginType.name + "解锁");
    }

    /**
     * A failed check pushes a fresh password page with the login type for another try. Success
     * turns the pattern lock on without leaving the page.
     */
    @Override
    public final void onValidPassResult(boolean success) {
        if (!success) {
            ValidPassFragment f = new ValidPassFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").addToBackStack(null).commitAllowingStateLoss();
        } else {
            TradePrefStore.getTradePref().patternLockEnabled = true;
        }
    }

    /**
     * On success the validation page is popped and the setup page pushed, so back from setup skips
     * validation. On failure the user is logged out and the screen closes.
     */
    @Override
    public final void onPatternResult(boolean success) {
        if (success) {
            getSupportFragmentManager().popBackStack();
            showSetupPattern();
        } else {
            LoginState.logout();
            finish();
        }
    }

    /**
     * Records the time string and marks it as set, without leaving the page.
     */
    @Override
    public final void selectLockTime(String time) {
        LockPref config = TradePrefStore.getLockPref();
        config.lockTimeSet = true;
        config.lockTime = time;
    }

    /**
     * A null or unknown flag stores nothing, but the page is still popped.
     */
    @Override
    public final void saveDefaultPrice(String bsFlag, DefaultPrice price) {
        if (bsFlag != null) {
            TradePref config = TradePrefStore.getTradePref();
            if (bsFlag.equals("B")) {
                config.buyDefaultPrice = price;
            } else if (bsFlag.equals("S")) {
                config.sellDefaultPrice = price;
            }
        }
        getSupportFragmentManager().popBackStack();
    }

}
