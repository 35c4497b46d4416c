/*
 * Hosts an IPO toolbox flow in one container view, swapping in fragments for details, buying,
 * loans, assets and dialogs, and naming some back stack entries so later pops can find them. On
 * start the login type decides the path: type 0 fetches a dictionary with a DXB_DICT trade request
 * whose response fills IpoDictionary, -1 opens the login screen, and any other type shows a
 * switch-account dialog. Lifecycle methods share static state with AppState and LoginActivity,
 * such as the paused flag, the active activity and a refresh-pending flag that onStop sets and
 * onResume consumes. Finishing always also calls TradeManager.finish.
 */
package com.sytenia.stock.xyy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;

import cn.com.ralvilix.TradeDialogFragment;
import cn.com.ralvilix.MessageDialog;
import cn.com.ralvilix.util.Notifier;
import cn.com.ralvilix.trade.TradeService;
import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.trade.account.LoginSession;
import cn.galvizo.trade.core.manager.TradeManager;

import com.talvirex.net.callback.DataListener;
import com.talvirex.packet.ResponsePacket;
import com.sytenia.stock.R;
import com.sytenia.stock.data.RefreshTimeService;
import com.sytenia.stock.ipo.BuyFragment;
import com.sytenia.stock.ipo.ContractDetailsFragment;
import com.sytenia.stock.ipo.IpoCallback;
import com.sytenia.stock.ipo.IpoDetailFragment;
import com.sytenia.stock.ipo.IpoDictionary;
import com.sytenia.stock.ipo.IpoListFragment;
import com.sytenia.stock.ipo.LoanFragment;
import com.sytenia.stock.AppInitializer;
import com.sytenia.stock.AppState;
import com.sytenia.stock.ui.UiStateStore;

import java.util.List;

public class XyyActivity extends androidx.appcompat.app.AppCompatActivity implements MessageDialog.Listener, DataListener, IpoListFragment.Listener, BuyFragment.Listener, IpoCallback.Listener, ProgressFragment.Listener {
    /**
     * Starts LoginActivity with request code 0; if the user cancels it, onActivityResult closes
     * this activity. SINGLE_TOP reuses a LoginActivity already on top instead of stacking another.
     */
    private void onLoginRequested() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LOGIN_TYPE", (byte) 0);
        startActivityForResult(intent, 0);
    }

    /**
     * The dialog's target is the calling ProgressFragment with the given request code, so the
     * dialog's result goes back to it. It is shown through showFragment, so it replaces the
     * container and pushes an unnamed back stack entry.
     */
    @Override
    public final void showDialogFragment(ProgressFragment sendDataFragment, int requestCode, Bundle arguments) {
        TradeDialogFragment dialogFragment = new TradeDialogFragment();
        dialogFragment.setArguments(arguments);
        dialogFragment.setTargetFragment(sendDataFragment, requestCode);
        showFragment(dialogFragment, null);
    }

    /**
     * A transport error is checked first and a packet-level error second; either one is shown,
     * logged, and ends processing with nothing stored. Only DXB_DICT responses are used: reset
     * moves to the first row, and each row adds its dict_iterm value as key and its dict_name
     * value as value.
     */
    @Override
    public final void onDataResponse(String tag, byte[] data, String error) {
        if (error != null) {
            Notifier.showMessage(this, error);
            Log.w(tag, error);
            return;
        }

        ResponsePacket rp = new ResponsePacket(data);
        if (rp.isError()) {
            Notifier.showMessage(this, rp.getErrorMessage());
            Log.w(tag, rp.getErrorMessage());
            return;
        }

        if (tag.equals("DXB_DICT")) {
            for (rp.reset(); !rp.isEnd(); rp.next()) {
                String dictItem = rp.toString("dict_iterm");
                String dictValue = rp.toString("dict_name");
                IpoDictionary.put(dictItem, dictValue);
            }
        }
    }

    // Up navigation: go back if there is a back stack, otherwise close.
    @Override
    public final boolean onSupportNavigateUp() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            onBackPressed();
        else
            finish();
        return true;
    }

    /**
     * The tag becomes the back stack entry name that popBackStack(name, ...) searches for in
     * onBackPressed and popLoanFragment; a null tag gives an unnamed entry that those searches
     * pass over.
     */
    final void showFragment(Fragment target, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, target).addToBackStack(tag).commit();
    }

    /**
     * Any touch pushes the unlock deadline forward before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        LoginActivity.refreshUnlockDeadline();
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    @Override
    public final void onLoginRequested_() {
        onLoginRequested();
    }

    @Override
    public final void onCancelRequested() {
        finish();
    }

    /**
     * All exits here (up navigation, cancel, cancelled login) pass through this override, so
     * TradeManager.finish runs with each of them.
     */
    @Override
    public void finish() {
        super.finish();
        TradeManager.finish();
    }

    @Override
    public final void showTradeFragment(Bundle arguments) {
        Fragment tradeFragment;
        tradeFragment = new BuyFragment();
        tradeFragment.setArguments(arguments);
        showFragment(tradeFragment, null);
    }

    @Override
    public final void showOrderFragment(Bundle arguments) {
        Fragment orderFragment;
        orderFragment = new LoanFragment();
        orderFragment.setArguments(arguments);
        // The "loan" name is what popLoanFragment and onBackPressed look for.
        showFragment(orderFragment, "loan");
    }

    /**
     * A null name with INCLUSIVE pops every entry, leaving the ToolboxFragment that onCreate added
     * without a back stack entry.
     */
    public final void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public final void popLoanFragment() {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStack("loan", 0);
    }

    @Override
    public final void showIpoFragment() {
        showFragment(new IpoDetailFragment(), null);
    }

    public final void showMyAssets() {
        MyAssetsFragment myAssetsFragment = new MyAssetsFragment();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.container, myAssetsFragment).addToBackStack("my_assets").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 0 or 1 only a RESULT_CANCELED result closes the activity; for example,
        // backing out of LoginActivity returns RESULT_CANCELED and this screen finishes too.
        if ((requestCode == 0 || requestCode == 1) && resultCode != RESULT_OK && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * With an empty container, back does nothing. ProgressFragment clears the whole stack, and
     * ContractDetailsFragment scans for a named entry. All other fragments use the default pop.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.container);
        if (currentFragment != null) {
            if (currentFragment instanceof ProgressFragment) {
                clearBackStack();
            } else {
                if (currentFragment instanceof ContractDetailsFragment) {
                    Log.d("IPO", "back from " + currentFragment.getClass().getSimpleName());
                    // Pop back to the nearest known entry of the back stack
                    for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
                        FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(i);
                        String name = backStackEntry.getName();
                        Log.d("IPO", "back check " + name);
                        if ("contract_details".equals(name)) {
                            fm.popBackStack("contract_details", 0);
                            return;
                        }
                        if ("my_assets".equals(name)) {
                            fm.popBackStack("my_assets", 0);
                            return;
                        }
                        if ("loan".equals(name)) {
                            if (i > 0) {
                                i--;
                                if ("my_assets".equals(fm.getBackStackEntryAt(i).getName())) {
                                    fm.popBackStack("my_assets", 0);
                                    return;
                                }
                            }
                            // INCLUSIVE removes the loan entry too; the new my_assets entry then
                            // sits on what was under loan.
                            fm.popBackStack("loan", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            showMyAssets();
                            return;
                        }
                        if ("buy".equals(name)) {
                            fm.popBackStack("buy", 0);
                            return;
                        }
                    }
                }
                // Reached when no named entry matched or the fragment is not a
                // ContractDetailsFragment.
                Log.d("IPO", "back to the previous state of back stack.");
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ipo_toolbox_activity);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppInitializer.initialize(this);
        AppInitializer.register(this);

        // On a fresh start the toolbox fragment is added without a back stack entry, so it is the
        // base that clearBackStack returns to.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(R.id.container, new ToolboxFragment()).commit();
        } else {
            // On restore the dictionary and AppState are read back from the bundle that
            // onSaveInstanceState filled. The refresh service is started again only when AppState
            // holds no service intent.
            super.onRestoreInstanceState(savedInstanceState);
            IpoDictionary.restore(savedInstanceState);
            AppState.onRestoreInstanceState(savedInstanceState);
            if (AppState.refreshServiceIntent == null) {
                Intent intent = new Intent(this, RefreshTimeService.class);
                AppState.refreshServiceIntent = intent;
                startService(intent);
            }
            AppState.bindActivity(this);
        }
    }

    @Override
    protected void onResume() {
        // The paused flag is cleared before the superclass resume runs.
        AppState.paused = false;
        super.onResume();
        // onPause clears this reference only if it still points here, so another activity's
        // registration made in between is kept.
        LoginActivity.activeActivity = this;
        LoginActivity.startLoginIfNeeded();

        // Set in onStop when the app left the foreground, so one refresh runs on return and the
        // flag is then cleared.
        if (AppState.refreshPending) {
            RefreshTimeService.requestRefresh(this);
            AppState.refreshPending = false;
        }
    }

    @Override
    protected void onPause() {
        AppState.paused = true;
        super.onPause();
        if (LoginActivity.activeActivity == this) {
            LoginActivity.activeActivity = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // IpoDictionary and AppState are read back in onCreate. UiStateStore is saved here but not
        // read back in this activity.
        super.onSaveInstanceState(outState);
        IpoDictionary.save(outState);
        UiStateStore.onSaveInstanceState(outState);
        AppState.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For type 0 the dictionary is requested only when it is empty, so it is fetched once and
        // then kept through saved state.
        if (LoginActivity.getLoginType() != 0) {
            if (LoginActivity.getLoginType() != -1) {
                // Wrong type of account: ask to change account
                MessageDialog.show("【鑫易雨】是普通账户业务，请点击【切换账户】切换为普通账户重新登录后即可继续操作。", "切换账户", this);
            } else {
                onLoginRequested();
            }
        } else if (IpoDictionary.isEmpty()) {
            // The reply arrives in onDataResponse under the DXB_DICT tag. The account parameters
            // from LoginSession are appended to the fixed function numbers.
            TradeService.sendRequest("DXB_DICT", "tc_mfuncno=100&tc_sfuncno=101&" + LoginSession.accountParams, this);
        }
    }

    @Override
    protected void onStop() {
        // The app counts as still in front when its own process reports foreground importance, for
        // example when another of its activities covers this one. A null process list is treated
        // as background, so the refresh flag is set and the unlock timeout starts.
        boolean tradeProcess = false;
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals(packageName)) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        tradeProcess = true;
                        break;
                    }
                }
            }
        }
        if (!tradeProcess) {
            // The app goes to background
            AppState.refreshPending = true;
            LoginActivity.unlockOnTimeout();
        }

        super.onStop();
    }
}
