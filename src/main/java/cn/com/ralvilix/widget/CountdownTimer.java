/*
 * Counts down from a fixed duration once per second on a java.util.Timer thread. It delivers
 * onTick and onFinish as messages 1 and 2 through a Handler bound to the thread that constructed
 * the object.
 */
package cn.com.ralvilix.widget;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CountdownTimer {

    private long duration = 30 * 1000L;
    long remaining = 0;

    private Timer timer = null;
    Handler handler = null;

    public CountdownTimer(int millis) {
        duration = millis;
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    onTick((int) (remaining / 1000));
                } else if (msg.what == 2) {
                    onFinish();
                }
                return false;
            }
        });
    }

    /**
     * Restarts from the full duration and replaces any running timer. The first run is immediate
     * and decrements before checking, so 3000 ms gives onTick(2) at 0 s, onTick(1) at 1 s and
     * onFinish at 2 s; 2500 ms gives ticks of 1 and 0 before finishing.
     */
    public final void start() {
        stop();
        if (timer == null) {
            timer = new Timer();
        }
        remaining = duration;
        // Captured so the task cancels the Timer it runs on, even after start or stop has replaced
        // or cleared the field.
        final Timer current = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                remaining = remaining - 1000;
                if (remaining <= 0) {
                    handler.sendEmptyMessage(2);
                    this.cancel();
                    current.cancel();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 1 * 1000);
    }

    /**
     * Cancels and drops the current timer; with no timer it does nothing, so start can call it
     * unconditionally.
     */
    public final void stop() {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
            }
            timer = null;
        }
    }

    /**
     * Callback fired on regular interval.
     *
     * @param seconds The number of seconds until finished.
     */
    public abstract void onTick(int seconds);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
