/*
 * Application-scoped manager that links the map SDK's permission check, a connectivity broadcast
 * receiver and message codes to one static MKGeneralListener. The constructor rejects any context
 * that is not an Application. init stores the listener, replaces the Handler d, and only when
 * b_3.a(c) succeeds goes on to permission checking, receiver registration and start.
 * handleManagerMessage turns message codes into permission and network-state callbacks, and
 * destroy stops, unregisters, and clears the listener, receiver and context.
 */
package com.baidu.mapapi;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.utils.PermissionCheck;
import com.baidu.mapapi.utils.PermissionCheck$b;
import com.baidu.mapapi.utils.PermissionCheck$c;
import com.baidu.platform.comapi.a_2;

public class BMapManager implements PermissionCheck$c {

    /**
     * Static, so the listener from the latest init is shared by every instance and cleared by any
     * destroy.
     */
    static MKGeneralListener a_3 = null;

    private a_2 b_3 = null;

    private Handler d = null;

    private b e = null;

    private Context c;

    static {
        // Runs once, when the class is first initialized, before any instance exists.
        System.loadLibrary("BaiduMapSDK_v2_4_1");
    }

    public BMapManager(Context context) {
        if (context instanceof Application) {
            c = context;
            e = new b();
            return;
        } else
            throw new IllegalArgumentException(
                    "BMapManager is a Globle object , context should be a Application context");
    }

    private void a() {
        android.content.IntentFilter intentfilter = new android.content.IntentFilter();
        intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentfilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // Registered only while both context and receiver are set; destroy clears both.
        if (c != null && e != null)
            c.registerReceiver(e, intentfilter);
    }

    private void b() {
        if (e != null && c != null)
            try {
                c.unregisterReceiver(e);
            } catch (IllegalArgumentException ex) {
                // The receiver was never registered.
            }
    }

    public void destroy() {
        stop();
        if (d != null) {
            com.baidu.platform.comjni.engine.a.b(2000, d);
            d = null;
        }
        PermissionCheck.destory();
        b();
        if (b_3 != null)
            b_3.c();
        a_3 = null;
        e = null;
        c = null;
    }

    public Context getContext() {
        return c;
    }

    public void handleManagerMessage(Message message) {
        // Messages are dropped until init has created b_3 and while a_2.a_3 is false.
        if (b_3 == null || !a_2.a_3)
            return;
        // 2012 is the code onGetPermissionCheckResult posts, with the result in arg2.
        if (message.what == 2012) {
            if (a_3 != null)
                a_3.onGetPermissionState(message.arg2);
            return;
        }
        if (message.arg2 == 3)
            if (a_3 != null)
                a_3.onGetNetworkState(3);
        if (message.arg2 == 2 || message.arg2 == 404 || message.arg2 == 5)
            if (a_3 != null)
                a_3.onGetNetworkState(2);
    }

    public boolean init(MKGeneralListener mkgenerallistener) {
        if (b_3 == null)
            b_3 = new a_2();
        a_3 = mkgenerallistener;
        if (d != null)
            com.baidu.platform.comjni.engine.a.b(2000, d);
        d = new a(this);
        com.baidu.platform.comjni.engine.a.a(2000, d);
        if (!b_3.a(c))
            return false;
        PermissionCheck.init(c);
        PermissionCheck.setPermissionCheckResultListener(this);
        a();
        start();
        com.baidu.platform.comapi.d.a.a(c);
        if (e != null)
            e.a(c);
        return true;
    }

    @Override
    public void onGetPermissionCheckResult(PermissionCheck$b permissionresult) {
        if (permissionresult == null)
            return;
        // Only a non-zero result is posted, as message 2012 with the result in arg1 and arg2; a
        // zero result is passed on with fields b and c instead, and nothing is posted.
        if (d != null && permissionresult.a != 0) {
            Message message = Message.obtain(d, 2012, permissionresult.a,
                    permissionresult.a, null);
            message.sendToTarget();
        }
        if (permissionresult.a == 0)
            com.baidu.platform.comapi.d.b.a(permissionresult.b,
                    permissionresult.c);
        else
            Log.e("baidumapsdk",
                    (new StringBuilder()).append("Authentication Error ")
                            .append(permissionresult.toString()).toString());

    }

    public boolean start() {
        // b_3 is dereferenced without a check, so start must follow init.
        return b_3.a();
    }

    public boolean stop() {
        if (b_3 != null)
            return b_3.b();
        else
            return false;
    }

}
