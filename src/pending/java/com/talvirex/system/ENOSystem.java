/*
 * Application object that holds the push server lists, the session and its identifier, and builds
 * the fixed request parameter string. On creation it registers a screen-off receiver that calls
 * LoginActivity.unlockOnTimeoutCheck, and it installs the crash handler as the default
 * uncaught-exception handler.
 */
package com.talvirex.system;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.ralvilix.crash.CrashHandler;
import cn.com.ralvilix.trade.login.LoginActivity;

import com.talvirex.core.ENOSession;

import java.util.ArrayList;

/**
 * 交易系统环境类
 *
 */
public class ENOSystem extends Application {

    private static boolean debugMode = true;

    private String softName = "android_200";
    private String clientName = "Aandroid";
    private String hwId = "123";

    // 请求参数中的会话标识
    public String sessionId;

    // 系统的session
    public ENOSession session;

    /**
     * Hosts and ports are parallel lists filled by the push service; entry i of each list
     * describes one server.
     */
    public ArrayList<String> serverHosts = new ArrayList<String>();

    public ArrayList<String> serverPorts = new ArrayList<String>();

    public final String getServerHost(int index) {
        if (index >= 0 && index < this.serverHosts.size()) {
            return this.serverHosts.get(index);
        } else {
            return null;
        }
    }

    /**
     * Ports are stored as text and parsed on each call, so a non-numeric entry throws
     * NumberFormatException; an out-of-range index returns 0.
     */
    public final int getServerPort(int index) {
        if (index >= 0 && index < this.serverPorts.size()) {
            return Integer.parseInt((String) (this.serverPorts.get(index)));
        } else {
            return 0;
        }
    }

    public final String getRequestParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_service=305&tc_isunicode=1");
        sb.append("&softName=").append(this.softName);
        sb.append("&client=").append(this.clientName);
        sb.append("&ENo_fdesc=").append(1);
        sb.append("&hwID=").append(this.hwId);
        // The session id is wrapped in braces: abc gives &TC_SESSION={abc}, and a null id appends
        // {null}.
        sb.append("&TC_SESSION={").append(this.sessionId).append("}");
        return sb.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 设置锁屏析构函数
        IntentFilter f = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(screenOffReceiver, f);

        // 设置程序崩溃的处理方式
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.context = this;
        // The previous default handler is captured before the replacement, so the crash handler
        // holds that handler rather than itself.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    // 捕获锁屏广播并进行处理
    protected BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            System.out.println(context + " screen off");
            LoginActivity.unlockOnTimeoutCheck();
        }
    };

}
