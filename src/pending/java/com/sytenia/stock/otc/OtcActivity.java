/*
 * Hosts a group of trading screens in one container. Fragments call back through their Listener
 * interfaces, and the activity replaces the container and pushes a back-stack entry: named
 * "toolbox" for the order, market, product, redeem and list screens, and unnamed for the holding,
 * detail, search, trade and picker screens. The home fragment is added in onStart, and only once
 * the login type is 0. Search and trade screens report back through the shared pickerCallback and
 * pickerIndex fields. Lifecycle and login handling follow the same pattern as the IPO toolbox,
 * through AppState flags and LoginActivity.activeActivity.
 */
package com.sytenia.stock.otc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.com.ralvilix.AlertHelper;
import cn.com.ralvilix.PickerDialog;
import cn.com.ralvilix.trade.TradeFragment;
import cn.com.ralvilix.trade.login.LoginActivity;

import com.sytenia.stock.AppInitializer;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;
import com.sytenia.stock.data.RefreshTimeService;
import com.sytenia.stock.ipo.ContractDetailsFragment;
import com.sytenia.stock.ui.UiStateStore;

import java.util.List;

public class OtcActivity extends androidx.appcompat.app.AppCompatActivity
        implements OtcRecordFragment.Listener, OtcAccountFragment.Listener,
                   OtcListFragment.Listener,
                   OtcMarketFragment.Listener, OtcProductFragment.Listener,
                   AlertHelper.OnTradeActionListener,
                   OtcSearchFragment.Listener,
                   OtcQueryFragment.Listener, OtcDetailFragment.Listener,
                   TradeFragment.Listener,
                   OtcHoldingFragment.Listener {

    /**
     * Entries named "toolbox" are what onBackPressed returns to from ContractDetailsFragment.
     * Unnamed entries can only be popped one at a time or all together.
     */
    private void showFragment(androidx.fragment.app.Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(tag).commit();
    }

    @Override
    public final void openOrderFragment() {
        showFragment(new OtcOrderFragment(), "toolbox");
    }

    @Override
    public final void openMarketFragment() {
        showFragment(new OtcMarketFragment(), "toolbox");
    }

    @Override
    public final void openProductFragment(Bundle args) {
        androidx.fragment.app.Fragment fragment = new OtcProductFragment();
        fragment.setArguments(args);
        showFragment(fragment, "toolbox");
    }

    @Override
    public final void openHoldingFragment(Bundle args) {
        androidx.fragment.app.Fragment fragment = new OtcHoldingFragment();
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    @Override
    public final void openRedeemFragment(Bundle args) {
        androidx.fragment.app.Fragment fragment = new OtcRedeemFragment();
        fragment.setArguments(args);
        showFragment(fragment, "toolbox");
    }

    @Override
    public final void openListFragment(Bundle args) {
        androidx.fragment.app.Fragment fragment = new OtcListFragment();
        fragment.setArguments(args);
        showFragment(fragment, "toolbox");
    }

    @Override
    public final void openUrl(Bundle args) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The address comes from the "URL" key of args and is handed through ACTION_VIEW to
        // whatever app can display it.
        intent.setData(Uri.parse(args.getString("URL")));
        startActivity(intent);
    }

    /**
     * Set by openSearchFragment and openTradeFragment, and read when the pushed screen reports a
     * selection. They keep their last values until the next of those calls; showPickerDialog does
     * not touch them.
     */
    private OtcDetailFragment pickerCallback;
    private int pickerIndex;

    @Override
    public final void openDetailFragment(Bundle args) {
        androidx.fragment.app.Fragment fragment = new OtcDetailFragment();
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    @Override
    public final void onDetailClosed() {
        popToRoot();
    }

    /**
     * A null name with flag 1 (inclusive) clears the whole back stack, which leaves the
     * OtcHomeFragment added in onStart.
     */
    private void popToRoot() {
        getSupportFragmentManager().popBackStack(null, 1);
    }

    @Override
    public final void openSearchFragment(OtcDetailFragment callback, int index, Bundle args) {
        pickerCallback = callback;
        pickerIndex = index;
        androidx.fragment.app.Fragment fragment = new OtcSearchFragment();
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    @Override
    public final void onSubpageClosed() {
        popToRoot();
    }

    @Override
    public final void openTradeFragment(OtcDetailFragment callback, int index, Bundle args) {
        pickerCallback = callback;
        pickerIndex = index;
        androidx.fragment.app.Fragment fragment = new TradeFragment();
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    @Override
    public final void showPickerDialog(OtcDetailFragment callback, int index, Bundle args) {
        // Unlike search and trade, the picker is given its target directly through setDetailTarget
        // rather than through the shared fields.
        PickerDialog dialog = new PickerDialog();
        dialog.setArguments(args);
        dialog.setDetailTarget(callback, index);
        showFragment(dialog, null);
    }

    // interface OnTradeActionListener
    @Override
    public final void onLoginRequested() {
        startLoginActivity();
    }

    // interface OnTradeActionListener
    @Override
    public final void onExitRequested() {
        finish();
    }

    @Override
    public final void onSelectionConfirmed() {
        // Confirm and dismiss both pop the top entry first and then tell the saved detail fragment
        // to check the row at pickerIndex. If no search or trade screen has been opened yet,
        // pickerCallback is null and only the pop happens.
        getSupportFragmentManager().popBackStack();
        if (pickerCallback != null)
            pickerCallback.check(pickerIndex);
    }

    @Override
    public final void onSelectionDismissed() {
        getSupportFragmentManager().popBackStack();
        if (pickerCallback != null)
            pickerCallback.check(pickerIndex);
    }

    @Override
    public void onBackPressed() {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment != null) {
            // From contract details, back pops every entry above the topmost "toolbox" entry and
            // keeps that entry. Example: with [toolbox, null, null], two entries are popped and
            // the toolbox screen shows. If no entry has that name, nothing is popped.
            if (fragment instanceof ContractDetailsFragment) {
                fragmentManager.popBackStack("toolbox", 0);
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // With back-stack entries, Up behaves like back; with none, the activity finishes.
        boolean rootMode = (getSupportFragmentManager().getBackStackEntryCount() > 0);
        if (rootMode)
            onBackPressed();
        else
            finish();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The deadline refresh runs on every touch, before the views see the event.
        cn.com.ralvilix.trade.login.LoginActivity.refreshUnlockDeadline();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only UI state and AppState are saved here; performInitialization reads AppState back.
        UiStateStore.onSaveInstanceState(outState);
        AppState.onSaveInstanceState(outState);
    }

    /**
     * No home fragment is created here, even on a fresh start, because onStart adds it once the
     * login type is 0. After recreation, super.onRestoreInstanceState is called directly, AppState
     * is read back, and the refresh service is started only if AppState holds no intent for it.
     */
    private void performInitialization(Activity activity, Bundle savedInstanceState) {
        AppInitializer.setUp(this);
        AppInitializer.register(this);

        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);

            AppState.onRestoreInstanceState(savedInstanceState);

            if (AppState.refreshServiceIntent == null) {
                AppState.refreshServiceIntent = new Intent(activity, RefreshTimeService.class);
                startService(AppState.refreshServiceIntent);
            }
            AppState.restore(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otc_activity);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        performInitialization(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        // paused is flagged around the super calls, and activeActivity is cleared only if it still
        // refers to this activity.
        AppState.paused = true;
        super.onPause();
        if (LoginActivity.activeActivity == this)
            LoginActivity.activeActivity = null;
    }

    @Override
    protected void onResume() {
        AppState.paused = false;
        super.onResume();
        LoginActivity.activeActivity = this;
        LoginActivity.startLoginIfNeeded();

        // Consumes the flag set by onStop, so a return from the background triggers one refresh.
        if (AppState.needsRefresh) {
            RefreshTimeService.requestRefresh(this);
            AppState.needsRefresh = false;
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 routes a canceled login to onActivityResult, which then finishes this
        // activity.
        intent.putExtra("LOGIN_TYPE", (byte) 0);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Login type 0 adds the home fragment only if the container is empty, so after a
        // successful login it appears on the next onStart. Type -1 starts login, and any other
        // value shows a switch-account alert with this activity as its listener.
        if (LoginActivity.getLoginType() == 0) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            if (fragment == null) {
                // 未登陆时不会恢复fragment显示，这里要等到登录成功后再显示。
                OtcHomeFragment fundFragment = new OtcHomeFragment();
                fragmentManager.beginTransaction().add(R.id.container, fundFragment).commit();
            }
        } else
            if (LoginActivity.getLoginType() != -1)
                AlertHelper.showAlert("【柜台市场产品】是普通账户业务，请点击【切换账户】切换为普通账户重新登录后即可继续操作。",
                        "切换账户", this);
            else
                startLoginActivity();
    }

    @Override
    protected void onStop() {
        // If a process named after the package is in the foreground, the stop is treated as
        // staying inside the app. Otherwise, including when the process list is null, needsRefresh
        // is set and unlockOnTimeout is called.
        boolean inForeground = false;
        // The app counts as left when none of its processes is in the foreground any more.
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String appPackageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo pi : processes) {
                if (pi.processName.equals(appPackageName) &&
                        pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    inForeground = true;
                    break;
                }
            }
        }

        if (!inForeground) {
            AppState.needsRefresh = true;
            cn.com.ralvilix.trade.login.LoginActivity.unlockOnTimeout();
        }

        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result for request code 0 or 1 closes the activity; every other result is
        // ignored.
        if (requestCode == 0 ||
            requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }
}
