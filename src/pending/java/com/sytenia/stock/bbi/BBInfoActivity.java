/*
 * Hosts the info screens in a single container with a back stack and ties them to the app's login
 * and refresh state. The home screen shows first, callbacks from the fragments push detail and
 * category screens, and the toolbar up button and back key pop them. Lifecycle hooks keep AppState
 * in step. Pausing marks the app as backgrounded. Stopping while no process of this package is in
 * the foreground flags a refresh and triggers the login unlock timeout, and the next resume runs
 * the throttled refresh request. After recreation it restores saved state, restarts the refresh
 * service when its intent was lost and restores the session.
 */
package com.sytenia.stock.bbi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.Toolbar;
import android.view.MotionEvent;

import cn.com.ralvilix.LoginPrompt;
import cn.com.ralvilix.trade.login.LoginActivity;

import com.sytenia.stock.AppInitializer;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;
import com.sytenia.stock.data.RefreshTimeService;
import com.sytenia.stock.ipo.ContractDetailsFragment;
import com.sytenia.stock.ui.UiStateStore;

import java.util.List;

public class BBInfoActivity extends androidx.appcompat.app.AppCompatActivity implements LoginPrompt.Listener,BBInfoHomeFragment.Callback,BBInfoDetailFragment.Callback {
    /**
     * Replaces the container's content and records the transaction on the back stack, so back or
     * up returns to the previous screen.
     */
    private void showFragment(androidx.fragment.app.Fragment fragment){
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack((String)null).commit();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // When screens have been pushed, up behaves like back; on the home screen it closes the
        // activity.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            onBackPressed();
        }else{
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch anywhere in the activity extends the login unlock deadline before normal
        // dispatch.
        LoginActivity.refreshUnlockDeadline();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LOGIN_TYPE", (byte) 0);
        startActivityForResult(intent, 0);
    }

    @Override
    public final void closeActivity() {
        finish();
    }

    @Override
    public final void showDetailFragment(Bundle args) {
        androidx.fragment.app.Fragment f = new BBInfoDetailFragment();
        f.setArguments(args);
        showFragment(f);
    }

    @Override
    public final void showCategoryFragment(Bundle args) {
        androidx.fragment.app.Fragment f;
        // Categories 5, 35 and 62 use the special category screen; any other value, including a
        // missing CAT key read as 0, uses the regular one.
        switch(args.getInt("CAT")){
            case 5:
            case 35:
            case 62:
                f = new SpecialCategoryFragment();
                break;
            default:
                f = new CategoryFragment();
                break;
        }
        f.setArguments(args);
        showFragment(f);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.Fragment t = fm.findFragmentById(R.id.container);
        // When the container is empty, the back key does nothing. A contract details screen pops
        // every entry above the one named toolbox and keeps that entry, rather than going back a
        // single step.
        if(t != null){
            if(t instanceof ContractDetailsFragment){
                fm.popBackStack("toolbox", 0);
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbi_activity);
        setSupportActionBar((Toolbar)(findViewById(R.id.toolbar)));
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppInitializer.initActivity(this);
        AppInitializer.registerActivity(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new BBInfoHomeFragment()).commit();
        }else {
            super.onRestoreInstanceState(savedInstanceState);
            AppState.onRestoreInstanceState(savedInstanceState);
            if (AppState.refreshServiceIntent == null) {
                //重新启动refreshservice
                AppState.refreshServiceIntent = new Intent(this, RefreshTimeService.class);
                startService(AppState.refreshServiceIntent);
            }
            AppState.restoreSession(this);
        }
    }

    @Override
    protected void onPause() {
        AppState.inBackground = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.inBackground = false;
        if (AppState.needRefreshOnResume) {
            RefreshTimeService.requestRefresh(this);
            AppState.needRefreshOnResume = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UiStateStore.onSaveInstanceState(outState);
        AppState.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        boolean is_top = false;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> rap = am.getRunningAppProcesses();
        if (null != rap) {
            for (ActivityManager.RunningAppProcessInfo rapi : rap) {
                // Importance 100 is the foreground level; only a foreground process whose name
                // matches the package counts as on top.
                if (rapi.processName.equals(packageName) && rapi.importance == 100) {//处于前台
                    is_top = true;
                    break;
                }
            }
        }
        if (!is_top) {//是在后台中运行
            //记录状态，在onresume中根据此标识做相应的处理
            AppState.needRefreshOnResume = true;
            LoginActivity.unlockOnTimeout();
        }
        super.onStop();
    }
}
