/*
 * Hosts the IPO toolbox screens in one container view. Fragments call back through their Listener
 * interfaces into showFragment, openLoan or openMyAssets, and each of these replaces the container
 * and pushes a back-stack entry. onStart gates the screen on the login type and, for type 0,
 * requests the dictionary while it is empty; onDictResponse then fills IpoDictionary from the
 * reply. The lifecycle methods share static state with other activities through AppState and
 * LoginActivity.activeActivity, and a flag set in onStop is consumed in onResume. Back and Up
 * navigation choose a named back-stack entry to return to.
 */
package com.sytenia.stock.ipo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import cn.com.ralvilix.AlertHelper;
import cn.com.ralvilix.PickerDialog;
import cn.com.ralvilix.trade.TradeMessageTransceiver;
import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.trade.session.LoginSession;
import cn.galvizo.trade.ui.base.TradeActivities;

import com.talvirex.net.http.ResponseListener;
import com.sytenia.stock.AppInitializer;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;
import com.sytenia.stock.data.RefreshTimeService;
import com.sytenia.stock.ui.UiStateStore;

import java.util.List;

public class IpoToolboxActivity extends androidx.appcompat.app.AppCompatActivity
        implements IpoFormFragment.Listener,
                   IpoAccountFragment.Listener, IpoSubscribeFragment.Listener,
                   IpoQueryFragment.Listener,
                   AlertHelper.OnTradeActionListener,
                   ResponseListener {

    /**
     * Replaces whatever fragment is in R.id.container and records the transaction under tag, so a
     * back press or popBackStack(tag, ...) undoes it. Every caller in this class passes null, so
     * those entries are unnamed and can only be popped by position or all at once.
     */
    final void showFragment(androidx.fragment.app.Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(tag).commit();
    }

    @Override
    public final void openInfoFragment() {
        showFragment(new IpoInfoFragment(), null);
    }

    @Override
    public final void openSubscribeFragment(Bundle args) {
        androidx.fragment.app.Fragment fragment = new IpoSubscribeFragment();
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    @Override
    public final void openConfirmFragment(Bundle args) {
        androidx.fragment.app.Fragment fragment = new IpoConfirmFragment();
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    /**
     * Flag 0 pops the entries above the topmost one named "loan" and keeps that entry, so the
     * LoanFragment pushed by openLoan is shown again.
     */
    @Override
    public final void onLoanBack() {
        getSupportFragmentManager().popBackStack("loan", 0);
    }

    @Override
    public final void onItemPicked(IpoFormFragment fragment, int index, Bundle args) {
        // The picker goes into the container through showFragment like any other screen.
        // setFormTarget gives it the calling form and the row index it belongs to.
        PickerDialog dialog = new PickerDialog();
        dialog.setArguments(args);
        dialog.setFormTarget(fragment, index);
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

    /**
     * Request code 0 ties the login result to onActivityResult, where a canceled login finishes
     * this activity. FLAG_ACTIVITY_SINGLE_TOP reuses a login instance that is already on top
     * instead of creating a new one.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LOGIN_TYPE", (byte) 0);
        startActivityForResult(intent, 0);
    }

    /**
     * Calls TradeActivities.finish() after closing itself, so the paths in this class that end the
     * screen all go through it: Up with an empty stack, onExitRequested, and a canceled login.
     */
    @Override
    public void finish() {
        super.finish();
        TradeActivities.finish();
    }

    @Override
    public final void onDictResponse(final String tag, byte[] data, String errInfo) {
        if (errInfo != null) {
            cn.com.ralvilix.util.MessageUtil.show(this, errInfo);
            Log.w(tag, errInfo);
            return;
        }

        com.talvirex.data.ResultTable protobufData = new com.talvirex.data.ResultTable(data);
        if (protobufData.isError()) {
            cn.com.ralvilix.util.MessageUtil.show(this, protobufData.getErrorMessage());
            Log.w(tag, protobufData.getErrorMessage());
            return;
        }

        // Only the "DXB_DICT" reply requested in onStart is handled. Each row adds a dict_iterm to
        // dict_name pair to IpoDictionary, and replies with other tags are dropped once they pass
        // the error checks.
        if (tag.equals("DXB_DICT")) {
            for (protobufData.moveToFirst();
                 !protobufData.isAfterLast();
                 protobufData.moveToNext()) {
                String iterm = protobufData.toString("dict_iterm");
                String name = protobufData.toString("dict_name");
                IpoDictionary.put(iterm, name);
            }
        }
    }

    @Override
    public void onBackPressed() {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.Fragment fragment = fm.findFragmentById(R.id.container);
        if (fragment != null) {
            // From a form, back clears the whole stack, which brings back the home fragment that
            // was added without a back-stack entry.
            if (fragment instanceof IpoFormFragment) {
                popToRoot();
                return;
            }

            // From contract details, the stack is scanned from the top for the first entry named
            // contract_details, my_assets, loan or buy. Unnamed entries are skipped, and the
            // screen returns to the matching entry while keeping it.
            if (fragment instanceof ContractDetailsFragment) {
                Log.d("IPO", "back from " + fragment.getClass().getSimpleName());
                for (int i = fm.getBackStackEntryCount() - 1; i >= 0; --i) {
                    String entryName = fm.getBackStackEntryAt(i).getName();
                    Log.d("IPO", "back check " + entryName);
                    if ("contract_details".equals(entryName)) {
                        fm.popBackStack(entryName, 0);
                        return;
                    }
                    if ("my_assets".equals(entryName)) {
                        fm.popBackStack(entryName, 0);
                        return;
                    }
                    if ("loan".equals(entryName)) {
                        // 从我的资产界面跳转而来
                        if (i > 0 &&
                            "my_assets".equals(fm.getBackStackEntryAt(i - 1).getName())) {
                            fm.popBackStack("my_assets", 0);
                            return;
                        }

                        // Example: with entry names [buy, loan, null], index 2 is skipped and
                        // index 1 is "loan". Entry 0 is "buy", not "my_assets", so flag 1 pops
                        // "loan" and everything above it. That leaves [buy], and a new
                        // MyAssetsFragment is then pushed on top.
                        fm.popBackStack("loan", 1);
                        openMyAssets();
                        return;
                    }
                    if ("buy".equals(entryName)) {
                        fm.popBackStack("buy", 0);
                        return;
                    }
                }
            }
            // Reached for any other fragment type, or when no named entry matches. The default
            // behaviour pops one entry, or leaves the activity if the stack is empty.
            Log.d("IPO", "back to the previous state of back stack.");
            super.onBackPressed();
        }
    }

    /**
     * A null name with flag 1 (inclusive) removes every back-stack entry, leaving only the
     * fragment that was added without one.
     */
    public final void popToRoot() {
        getSupportFragmentManager().popBackStack(null, 1);
    }

    /**
     * Unlike showFragment, openLoan and openMyAssets push entries named "loan" and "my_assets",
     * which onBackPressed and onLoanBack look up by name.
     */
    public final void openLoan() {
        LoanFragment fragment = new LoanFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("loan").commit();
    }

    public final void openMyAssets() {
        MyAssetsFragment fragment = new MyAssetsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("my_assets").commit();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // rootMode is true when at least one entry is on the back stack. In that case Up behaves
        // like back; otherwise the activity finishes.
        boolean rootMode = (getSupportFragmentManager().getBackStackEntryCount() > 0);
        if (rootMode)
            onBackPressed();
        else
            finish();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch calls refreshUnlockDeadline before normal dispatch, so the call happens even
        // when a child view consumes the event.
        cn.com.ralvilix.trade.login.LoginActivity.refreshUnlockDeadline();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with performInitialization, which reads IpoDictionary and AppState back from the
        // same bundle.
        IpoDictionary.saveState(outState);
        UiStateStore.onSaveInstanceState(outState);
        AppState.onSaveInstanceState(outState);
    }

    /**
     * Runs from onCreate. On a fresh start it adds IpoHomeFragment with add() and no back-stack
     * entry, making it the base that popToRoot returns to. After recreation no fragment is added
     * here; only the static stores and the refresh service are rebuilt.
     */
    private void performInitialization(Activity activity, Bundle savedInstanceState) {
        AppInitializer.setUp(this);
        AppInitializer.register(this);

        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            IpoHomeFragment indexFragment = new IpoHomeFragment();
            fragmentManager.beginTransaction().add(R.id.container, indexFragment).commit();
        } else {
            // super.onRestoreInstanceState is invoked directly during onCreate, before the
            // dictionary and AppState are read back.
            super.onRestoreInstanceState(savedInstanceState);

            IpoDictionary.restoreState(savedInstanceState);
            AppState.onRestoreInstanceState(savedInstanceState);

            // The service is started only when AppState holds no intent for it yet, so a
            // recreation that finds an intent does not start it again.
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
        setContentView(R.layout.ipo_toolbox_activity);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        performInitialization(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        // paused is set before super.onPause and cleared before super.onResume. activeActivity is
        // cleared only if it still points here, which leaves any registration made by another
        // activity untouched.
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

        // needsRefresh is set by onStop when the app has left the foreground. Clearing it after
        // one request gives a single refresh per return.
        if (AppState.needsRefresh) {
            RefreshTimeService.requestRefresh(this);
            AppState.needsRefresh = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Without braces, the first else belongs to the inner test and the second else to the
        // outer one. Login type 0 goes on to the dictionary check, -1 starts login, and any other
        // value shows a switch-account alert with this activity passed as its listener.
        if (LoginActivity.getLoginType() != 0)
            if (LoginActivity.getLoginType() != -1)
                AlertHelper.showAlert("【鑫新雨】是普通账户业务，请点击【切换账户】切换为普通账户重新登录后即可继续操作。",
                        "切换账户", this);
            else
                startLoginActivity();
        else
            if (IpoDictionary.isEmpty()) {
                // The request is sent only while IpoDictionary is empty and carries
                // LoginSession.sessionParams. Its reply comes back under the same tag, which
                // onDictResponse checks.
                String tag = "DXB_DICT";
                String params = "tc_mfuncno=100" + "&" +
                                "tc_sfuncno=101" + "&" +
                                "iterm" + "=" + "JL_DXB" +
                                "&" + LoginSession.sessionParams;
                TradeMessageTransceiver.send(tag, params, this);
            }
    }

    @Override
    protected void onStop() {
        // If a process named after the app's package is listed with IMPORTANCE_FOREGROUND, the
        // stop is treated as staying inside the app and nothing else happens. Otherwise
        // needsRefresh is set for onResume and unlockOnTimeout is called. A null process list
        // counts as not in the foreground.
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
        // Code 0 is the login request from startLoginActivity. A canceled result for code 0 or 1
        // finishes the activity; all other results are ignored.
        if (requestCode == 0 || requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }
}
