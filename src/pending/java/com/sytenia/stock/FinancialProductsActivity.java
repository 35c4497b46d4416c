/*
 * A screen with three entries, each opening its own activity, plus a toolbar up button. When
 * recreated from saved state it reloads AppState, starts the refresh service if no intent for it
 * is recorded, and saves the state again. Touches push back the unlock deadline, and pause and
 * resume toggle AppState.inBackground. onStop marks the app as killed and calls
 * LoginActivity.unlockOnTimeout when no process of this package is in the foreground.
 */
package com.sytenia.stock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.login.LoginActivity;

import com.sytenia.stock.bbi.BBInfoActivity;
import com.sytenia.stock.data.RefreshTimeService;
import com.sytenia.stock.otc.OtcActivity;
import com.sytenia.stock.ui.UiStateStore;
import com.sytenia.stock.xyy.XyyActivity;

import java.util.List;

public class FinancialProductsActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener{

    private ViewGroup xyyEntry;
    private ViewGroup otcEntry;
    private ViewGroup bbiEntry;

    @Override
    public final boolean onSupportNavigateUp() {
        // Up pops the fragment back stack when it has entries and otherwise closes the activity.
        // It always reports the event as handled.
        boolean hasStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (hasStack) {
            onBackPressed();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LoginActivity.refreshUnlockDeadline();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v == xyyEntry) {
            intent = new Intent(this, XyyActivity.class);
        } else if (v == otcEntry) {
            intent = new Intent(this, OtcActivity.class);
        } else if (v == bbiEntry) {
            intent = new Intent(this, BBInfoActivity.class);
        }
        if (intent != null) {
            // With CLEAR_TOP, any activities above an existing instance of the target in the task
            // are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_products_activity);
        // Only on recreation after saved state. A fresh launch skips the whole state restore.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            AppState.onRestoreInstanceState(savedInstanceState);

            if (AppState.refreshIntent == null) {
                AppState.refreshIntent = new Intent(FinancialProductsActivity.this, RefreshTimeService.class);
                startService(AppState.refreshIntent);
            }
            AppState.saveState(this);
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        xyyEntry = (ViewGroup)findViewById(R.id.xyy);
        otcEntry = (ViewGroup)findViewById(R.id.otc);
        bbiEntry = (ViewGroup)findViewById(R.id.bbi);

        // All three entries share onClick, which tells them apart by comparing view identity.
        xyyEntry.setOnClickListener(this);
        otcEntry.setOnClickListener(this);
        bbiEntry.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        AppState.inBackground = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppState.inBackground = false;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UiStateStore.onSaveInstanceState(outState);
        AppState.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // The process counts as background unless a running process with this package name has
        // foreground importance. A null process list is also treated as background.
        ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        boolean isBackground = true;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) &&
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isBackground = false;
                    break;
                }
            }
        }
        if (isBackground) {
            AppState.appKilled = true;
            LoginActivity.unlockOnTimeout();
        }
        super.onStop();
    }
}
