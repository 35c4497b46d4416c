/*
 * Delays an abstract onTimeout call through a Handler and keeps a synchronized counter that issues
 * tokens, so a caller can check whether a token is still the newest one.
 */
package cn.com.ralvilix.model;

import android.os.Handler;

import cn.com.ralvilix.model.notice.TradingTime;

public abstract class DebounceTimer {
    public int sequence;
    /**
     * Bound to the looper of the thread that constructs the timer, so onTimeout runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    protected abstract void onTimeout();

    public final synchronized int nextToken() {
        this.sequence++;
        return this.sequence;
    }

    public final synchronized boolean isCurrentToken(int token) {
        return token == this.sequence;
    }

    public final void scheduleDefault() {
        // Earlier posts stay queued, so two calls run onTimeout twice unless cancelPending runs
        // between them.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                DebounceTimer.this.onTimeout();
            }
        }, TradingTime.getRefreshDelay());
    }

    public final void scheduleDelayed(float seconds) {
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                DebounceTimer.this.onTimeout();
            }
        }, TradingTime.toDelayMillis(seconds));
    }

    public final void cancelPending() {
        // Passing null removes every queued post from both schedule methods.
        this.mHandler.removeCallbacksAndMessages(null);
    }
}
