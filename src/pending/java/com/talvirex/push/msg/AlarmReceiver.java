/*
 * Reacts only to the matching alarm action: it resets PushManager.index to zero, then restarts the
 * push manager by stopping it before starting it.
 */
package com.talvirex.push.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.talvirex.push.msgAlarm".equals(action)){
            PushManager.index = 0;
            PushManager.stop();
            PushManager.start();
        }
    }
}
