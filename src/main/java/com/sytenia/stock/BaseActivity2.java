package com.sytenia.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.msgservice.MsgService;

import com.drateto.core.network.NetworkManager;
import com.talvirex.net.RequestConfig;

/** The legacy screens' base: the sessions their pages send over (trade and quotes/info). */
public class BaseActivity2 extends Activity {
    /** The broadcast that ends every legacy screen (exitApp); the same one GalaxyBase hears. */
    public static final String ACTION_EXIT = "ExitGalaxyApp";

    /** The trade session (the encrypted trade connection). */
    public RequestConfig session = new RequestConfig(RequestConfig.TRADE);
    /** The quote and info session. */
    public RequestConfig hq = new RequestConfig(RequestConfig.INFO);

    private BroadcastReceiver exitReceiver;

    /** Ends the guide: the screen that started it comes back. */
    protected void finishGuide() {
        finish();
    }

    /**
     * Reads the settings the legacy screens keep (the messages read and removed, the notices' key,
     * the push subscription kept by AppState.saveState) and the phone registered.
     */
    protected void initSettings() {
        MessageStore.init(PreferenceManager.getDefaultSharedPreferences(this));
        AppConfig.init(this);
        if (PhoneHolder.isPhoneNumValid()) {
            AppState.phoneNum = PhoneHolder.getPhoneNum();
        }
    }

    /**
     * What every legacy screen does on resume: it notes whether the network is there (AppState.online)
     * and ends when the app is left (exitApp).
     */
    protected void onResumeCommon() {
        AppState.online = NetworkManager.isNetworkAvailable(this);
        if (exitReceiver == null) {
            exitReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
        }
    }

    /** What every legacy screen does when it goes: it stops hearing exitApp. */
    protected void onDestroyCommon() {
        if (exitReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    /** BACK on a screen that has nothing to go back to: leaving the app is asked. */
    protected void handleBack() {
        showExitDialog();
    }

    /** Asks whether to leave the app; 确定 leaves it (exitApp). */
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您确认要退出系统？")
                .setIcon(R.drawable.yh_alert_dialog_icon)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> exitApp())
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /** Leaves the app: every legacy screen ends (GalaxyBase's hear it app-wide) and the message service stops. */
    public void exitApp() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_EXIT));
        sendBroadcast(new Intent(ACTION_EXIT).setPackage(getPackageName()));
        stopServices();
        finish();
    }

    /** Starts the message service that polls and shows the pushed messages. */
    protected void startPush() {
        MsgService.start(this);
    }

    protected void stopServices() {
        stopService(new Intent(this, MsgService.class));
    }
}
