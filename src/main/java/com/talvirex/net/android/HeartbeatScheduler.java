/*
 * Sends periodic heartbeats for one connection using wake-up alarms. start and stop only post
 * messages, so the main thread performs all receiver registration and alarm changes. The first
 * start creates a broadcast PendingIntent and registers the receiver. Each alarm makes the
 * receiver queue a heartbeat task on the connection and arm the next alarm, and stop cancels the
 * intent and unregisters the receiver.
 */
package com.talvirex.net.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.talvirex.net.HeartBeatTask;
import com.talvirex.net.NetConnection;
import com.talvirex.net.Service2;

public final class HeartbeatScheduler extends Handler implements Service2 {
    /**
     * 270,000 ms is 4.5 minutes.
     */
    private static final long HEART_BEAT_INTERVAL = 270_000L;

    private final HeartbeatReceiver receiver = new HeartbeatReceiver();
    private final Context context;
    private final AlarmManager alarmManager;
    private final NetConnection connection;

    private PendingIntent pendingIntent;

    public HeartbeatScheduler(Context context, NetConnection connection) {
        // Bound to the main looper, so start and stop may be called from any thread.
        super(Looper.getMainLooper());

        this.context = context;
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        this.connection = connection;
    }

    @Override
    public final void start() {
        obtainMessage(1).sendToTarget();
    }

    @Override
    public final void stop() {
        obtainMessage(0).sendToTarget();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // The null check makes a second stop harmless, since unregistering a receiver that is
            // not registered throws.
            if (pendingIntent != null) {
                context.unregisterReceiver(receiver);
                pendingIntent.cancel();
                pendingIntent = null;
            }
            break;
        case 1:
            // A later start with the intent already present only re-arms the alarm.
            if (pendingIntent == null) {
                // The connection's gid serves as the request code.
                pendingIntent = PendingIntent.getBroadcast(context, connection.getGid(), new Intent(HeartbeatReceiver.ACTION_HEART_BEAT), PendingIntent.FLAG_UPDATE_CURRENT);
                context.registerReceiver(receiver, new IntentFilter(HeartbeatReceiver.ACTION_HEART_BEAT));
            }

            scheduleHeartbeat();
            break;
        }
    }

    private void scheduleHeartbeat() {
        long now = SystemClock.elapsedRealtime();
        // The window opens at now + 255,000 ms and lasts 15,000 ms, so the alarm goes off between
        // 255 s and 270 s from now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + HEART_BEAT_INTERVAL - 15_000L, 15_000L, pendingIntent);
        else
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + HEART_BEAT_INTERVAL, pendingIntent);
    }

    public final class HeartbeatReceiver extends BroadcastReceiver {
        public static final String ACTION_HEART_BEAT = "com.talvirex.net.HeartBeat";

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Alarms fire only once, so each heartbeat arms the next one.
            connection.addNoSessionTask(new HeartBeatTask());

            scheduleHeartbeat();
        }
    }
}
