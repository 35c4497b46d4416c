/*
 * Shows a login safety warning when the activity pauses because another app came to the
 * foreground, but not when the user left with the back key, the home key or the recent-apps list.
 * A receiver for close-system-dialogs broadcasts clears shouldShowSafetyTip for the home and
 * recent-apps reasons. onKeyDown clears it for the back key, and onResume sets it again once login
 * has started. The receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package cn.com.ralvilix.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.environment.EnvironmentChecker;
import cn.com.ralvilix.interactive.Interactives;

public class HomeKeyWatchActivity extends LoginRequiredActivity {

    protected boolean shouldShowSafetyTip = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before login has started, the flag keeps the value the last exit left, so a tip
        // suppressed by home or back stays suppressed.
        if (loginStarted) {
            shouldShowSafetyTip = true;
        }
    }

    @Override
    public void onPause() {
        if (shouldShowSafetyTip && EnvironmentChecker.isOtherAppForeground(this)) {
            Interactives.forActivity(this).showError(getString(cn.com.ralvilix.tradestatus.R.string.loginSafetyTip));
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeDialogReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; auto-repeat events from a held key leave the flag
        // alone.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            shouldShowSafetyTip = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        String reasonExtra = "reason";
        String homeKeyReason = "homekey";
        String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtra);
                if (TextUtils.equals(reason, homeKeyReason)) {
                    shouldShowSafetyTip = false;
                } else if (TextUtils.equals(reason, recentAppsReason)) {
                    shouldShowSafetyTip = false;
                }
            }
        }
    };
}
