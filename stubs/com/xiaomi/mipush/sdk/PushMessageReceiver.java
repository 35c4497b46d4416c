// Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver).
// No push service runs here, so no broadcast reaches it and it calls its subclass on nothing.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegisterResult(MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(MiPushMessage message) {
    }
}
