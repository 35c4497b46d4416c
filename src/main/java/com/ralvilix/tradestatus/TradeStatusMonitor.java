/*
 * Tracks trade idleness in process-wide static state and shows a trade status screen once
 * AccountManager's verified flag is set. A host binds one of three targets: an activity through
 * start, a fragment container through attachFragment, or a callback through attachCallback. Each
 * binding schedules idleCheckTask on a Handler. The task runs checkLock, which sets the flag once
 * the configured minutes have passed since lastActiveTime, and then hands off to the first bound
 * target. It repeats every 5 seconds while that returns true. onPause, onActivityResume,
 * onUserActivity and touch feed lastActiveTime and the flag from the app's lifecycle.
 */
package com.ralvilix.tradestatus;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.trade.TradeStatusManager;

/**
 * 交易锁定管理器
 */
public final class TradeStatusMonitor {

    private static int containerId;
    private static FragmentManager fragmentManager;
    private static Activity activity;
    private static LoginType loginType;
    private static int loginMode;
    private static Handler handler;
    /**
     * Elapsed-realtime milliseconds of the last recorded activity. The idle timeout is measured
     * from here, so wall-clock changes do not affect it.
     */
    private static long lastActiveTime;
    /**
     * Set on pause and cleared by onActivityResume, so the resume-time timeout check runs once per
     * trip to the background.
     */
    private static boolean pendingResume;
    private static TimeoutCallback callback;

    public interface TimeoutCallback {
        void onTimeout();
    }

    /**
     * 定时检测交易锁定状态，如果锁定则展示锁定页面
     */
    private static Runnable idleCheckTask = new Runnable() {
        @Override
        public final void run() {
            // The task reposts itself only while checkAndResume returns true. A false result from
            // TradeStatusManager ends polling until scheduleCheck runs again.
            if (checkAndResume()) {
                try {
                    if (handler != null) {
                        handler.postDelayed(idleCheckTask, 5000L);
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    };

    /**
     * 应用置前后台状态
     */
    public static void onPause() {
        // Arms the next onActivityResume to compare the time away against the timeout.
        pendingResume = true;
        if (TradeCache.getSettings() != null) {
            // With confirmBeforeOrder on and accounts present, the flag is set at once, so the
            // status screen shows on return whatever the elapsed time.
            if (TradeCache.getSettings().confirmBeforeOrder && AccountManager.hasAccounts()) {
                AccountManager.setVerified(true);
                return;
            }
            // The pause moment is stored as lastActiveTime only when enableLocalCache is off. When
            // it is on, the timestamp of the last user activity is kept.
            if (!TradeCache.getSettings().enableLocalCache) {
                lastActiveTime = SystemClock.elapsedRealtime();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Activity上使用的方法
    //////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * 在Activity中启用锁定检测
     */
    public static void start(Activity boundActivity, LoginType boundLoginType) {
        // Selects activity mode, where loginMode 2 is passed on to ensureLoggedInForActivity; the
        // idle clock restarts at binding.
        activity = boundActivity;
        loginMode = 2;
        loginType = boundLoginType;
        lastActiveTime = SystemClock.elapsedRealtime();
        scheduleCheck();
    }

    /**
     * Activity恢复时检查是否超时，超时则锁定
     */
    public static void onActivityResume() {
        if (pendingResume) {
            // Reads the timeout in minutes from defaultQuantity. Unlike checkLock, this path does
            // not require enableLocalCache. It assumes getSettings() is non-null.
            if (AccountManager.hasAccounts() && isTimedOut(TradeCache.getSettings().defaultQuantity)) {
                AccountManager.setVerified(true);
            }
            pendingResume = false;
        }
    }

    /**
     * 解除Activity绑定并停止检测
     */
    public static void detachActivity(Activity boundActivity) {
        // Only the bound instance can detach. A stale activity finishing after a new one has
        // started leaves the new binding and its polling alone.
        if (activity == boundActivity) {
            activity = null;
            cancelCheck();
        }
    }

    public static void onUserActivity() {
        // Checks first, so an action after the timeout locks the session instead of extending it.
        // lastActiveTime is refreshed only while the flag is still clear.
        checkLock();
        if (!AccountManager.isVerified()) {
            lastActiveTime = SystemClock.elapsedRealtime();
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // Fragment上使用的方法
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 在Fragment容器中启用锁定检测
     */
    public static void attachFragment(FragmentManager boundFragmentManager, int boundContainerId) {
        // Called by AbsTradeStatusFragment.showContent after it restores the container. It does
        // not clear an activity binding, which keeps priority in checkAndResume.
        fragmentManager = boundFragmentManager;
        containerId = boundContainerId;
        lastActiveTime = SystemClock.elapsedRealtime();
        scheduleCheck();
    }

    /**
     * 注册超时回调并开始检测
     */
    public static void attachCallback(TimeoutCallback timeoutCallback) {
        // checkAndResume uses the callback only when neither an activity nor a fragment manager is
        // bound.
        callback = timeoutCallback;
        scheduleCheck();
    }

    public static void detachCallback() {
        callback = null;
        cancelCheck();
    }

    public static void touch() {
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // 内部方法
    //////////////////////////////////////////////////////////////////////////////////////////

    private static void checkLock() {
        boolean hasAccount = AccountManager.hasAccounts();
        boolean lockEnabled = TradeCache.getSettings().enableLocalCache;
        // Sets the flag only when accounts exist, enableLocalCache is on and the timeout has
        // passed; this method never clears it.
        if (hasAccount && lockEnabled && isTimedOut(TradeCache.getSettings().defaultQuantity)) {
            AccountManager.setVerified(true);
        }
    }

    private static void scheduleCheck() {
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so the first scheduling call
            // must come from a Looper thread such as the main thread.
            handler = new Handler();
        }
        // A zero delay runs the first check on the next pass of the loop instead of waiting 5
        // seconds.
        handler.postDelayed(idleCheckTask, 0L);
    }

    private static void cancelCheck() {
        if (handler != null) {
            // Removes every pending post of the shared idleCheckTask, which stops polling for all
            // three modes at once.
            handler.removeCallbacks(idleCheckTask);
        }
    }

    // 超时时长为0时永不超时
    private static boolean isTimedOut(String timeout) {
        long timeoutMs = parseTimeoutMillis(timeout);
        // Example: "5" gives 300000 ms, so with lastActiveTime 1000 the deadline is 301000. "0" or
        // unparsable text gives Long.MAX_VALUE, which elapsedRealtime never exceeds. A negative
        // value puts the deadline before lastActiveTime.
        long deadline = timeoutMs == 0L ? Long.MAX_VALUE : timeoutMs + lastActiveTime;
        return SystemClock.elapsedRealtime() > deadline;
    }

    // 分钟数转毫秒，解析失败按0处理
    private static long parseTimeoutMillis(String timeout) {
        int minutes = 0;
        try {
            minutes = Integer.parseInt(timeout);
        } catch (Exception ignored) {}
        // The long literal keeps the multiplication in 64 bits, so large minute counts do not
        // overflow int.
        return minutes * 60_000L;
    }

    private static boolean checkAndResume() {
        checkLock();
        // Handoff order is activity, then fragment container, then callback; only the first bound
        // target is used.
        if (AccountManager.isVerified()) {
            if (activity != null) {
                return TradeStatusManager.ensureLoggedInForActivity(activity, loginMode, loginType);
            }
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentById(containerId);
                return TradeStatusManager.showTradeStatusFragment(fragmentManager, fragment, containerId, loginType);
            }
            if (callback != null) {
                callback.onTimeout();
                // Cleared after firing so the callback runs once; later polls return true without
                // calling it.
                callback = null;
            }
        }
        // Returns true whenever no handoff happened, which keeps the poll alive.
        return true;
    }

}
