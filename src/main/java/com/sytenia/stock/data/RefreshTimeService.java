/*
 * Tracks whether the current server-side time falls inside a configured refresh window and keeps
 * the shared AppState flags for trading time and auto-login in step with it. On start it reads the
 * refresh flag, window and server time from AppConfig and converts each clock string to seconds.
 * It stores the gap between the local sync time and the server time as an offset. One worker
 * thread per service instance then rechecks every 10 seconds until onDestroy clears the running
 * flag. The static requestRefresh lets activities ask the server again whether refreshing is
 * enabled, at most once per 30 minutes of uptime after a successful reply.
 */
package com.sytenia.stock.data;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import cn.com.ralvilix.trade.login.LoginActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;

/**
 * 此类负责刷新时间的处理
 * 在此类中通过系统时间做偏移量来得到准时的时间
 */
public class RefreshTimeService extends Service {

    //判定是否需要刷新数据
    //根据配置项和服务器返回的refresh决定
    static volatile boolean refreshEnabled = true;

    /**
     * Guards the check-and-create of the worker thread in onStart.
     */
    private static Object lock = new Object();
    static long lastRefreshTime = 0l;

    // trading time
    private double currentTime = 0;
    private volatile double startTime = 0;
    private volatile double endTime = 0;

    // if running
    private volatile boolean running = true;
    private Thread worker = null;
    // time offset
    private volatile double timeOffset = 0;

    /**
     * Converts a colon-separated clock string to seconds, weighting parts from the right by powers
     * of 60. So "9:30:00" gives 9*3600 + 30*60 = 34200, but "9:30" gives 9*60 + 30 = 570. A part
     * that is not an integer counts as 0, and null or empty input returns 0.
     */
    private static double parseTimeToSeconds(String datetime) {
        double time = 0;
        if (datetime != null && datetime.length() > 0) {
            String[] parts = datetime.split("\\:");
            int len = parts.length;
            for (int i = 0; i < len; i++) {
                double d = 0;
                try {
                    d = Integer.parseInt(parts[i]);
                } catch (Exception e) {
                }
                double dd = Math.pow(60, len - i - 1);
                time += d * dd;
            }
        }
        return time;
    }

    /**
     * Set refresh status.
     *
     * @param pass a {@link android.app.Activity} object.
     */
    public static void requestRefresh(Activity pass) {
        // Returns without a request if the last successful reply came under 30 minutes of uptime
        // ago; error replies and parse failures leave lastRefreshTime unchanged, so the next call
        // sends again.
        if (SystemClock.uptimeMillis() - lastRefreshTime < 30 * 60 * 1000L) {
            return;
        }
        StringBuffer param = new StringBuffer("TC_MFUNCNO=100&TC_SFUNCNO=4");
        EnoRequest eno = new EnoRequest(pass, LoginActivity.getTradeService(pass));
        eno.setShowProgress(false);
        eno.send(1, param.toString(), new ResponseListener() {
            @Override
            public final void onResponse(int iFunctionNo, byte[] pAnsData, boolean failed) {
                if (!failed && pAnsData != null) {
                    switch (iFunctionNo) {
                        case 1:
                            EnoPacket responseData = null;
                            try {
                                EnoPacket[] dataset = EnoPacket.parse(pAnsData);
                                if (dataset.length != 0 && dataset[0] != null) {
                                    responseData = dataset[0];
                                    if (responseData.isError()) {
                                        System.out.println("refreshtime call refresh error=" + responseData.getErrorMessage());
                                    } else {
                                        // Only the exact value "1" enables refreshing; a missing
                                        // or any other value disables it and also turns off
                                        // auto-login.
                                        String refresh = responseData.toString("refresh");
                                        if (refresh != null && refresh.equals("1")) {
                                            refreshEnabled = true;
                                        } else {
                                            //服务器端配置 refresh = 0 后，不需要刷新
                                            refreshEnabled = false;
                                            AppState.autoLoginEnabled = false;
                                        }
                                        lastRefreshTime = SystemClock.uptimeMillis();
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        }, (byte) 0, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        System.out.println("refreshtimeservice ondestroy start");
        // Clearing running lets the worker leave its loop after its current sleep rather than
        // being interrupted.
        refreshEnabled = false;
        //is_running 应该在任何时候去控值,并不管理线程的启动与停止
        //thread的管理必须只在onstart方法中做处理
        running = false;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        System.out.println("refreshtimeservice onStart start,set isrunservecie=true");
        running = true;
        //后台发送来的时间格式不统一,统一按照秒形式计算,即时分秒全部转换为秒,再计算时间差
        //记录整个refresh service生命周期内的时间偏移量
        try {
            // The flag defaults to "0", so a missing refreshFlag disables refreshing and
            // auto-login.
            String tztimeStr = "0";
            if (AppConfig.serverInfo.refreshFlag != null)
                tztimeStr = AppConfig.serverInfo.refreshFlag.trim();
            if (tztimeStr.equals("1")) {
                refreshEnabled = true;
            } else {
                refreshEnabled = false;
                AppState.autoLoginEnabled = false;
            }

            String stime = "0:1";
            String etime = "0:2";

            // reset time, get refresh start.end time
            String expr = "";
            String currentTimeExpr = "0:0";

            if (AppConfig.serverInfo.serverTime != null)
                currentTimeExpr = AppConfig.serverInfo.serverTime;
            if (AppConfig.serverInfo.refreshTimeRange != null)
                expr = AppConfig.serverInfo.refreshTimeRange;
            int point = -1;
            if (AppConfig.serverInfo.refreshTimeRange != null)
                point = expr.indexOf("-");

            // A range such as "9:30-15:00" becomes "9:30:00" and "15:00:00", that is 34200 to
            // 54000 seconds; without a dash the defaults 0:1 and 0:2 (1 and 2 seconds) remain.
            if (point >= 0) {
                stime = expr.substring(0, point) + ":00";
                etime = expr.substring(point + 1) + ":00";
            }
            // With a local sync time of 10:00:05 and a server time of 10:00:00, the offset is
            // 36005 - 36000 = 5 seconds, which the worker later subtracts from the local clock.
            String currentTimestr = currentTimeExpr;

            // server time
            double cTime = parseTimeToSeconds(currentTimestr);

            /**
             * timeOffset 为 AppState.localTimeAtSync 与服务器时间 cTime 之差，
             * 线程中用当前时间减去 timeOffset 得到服务器时间
             */
            timeOffset = parseTimeToSeconds(AppState.localTimeAtSync) - cTime;
            startTime = parseTimeToSeconds(stime);
            endTime = parseTimeToSeconds(etime);
        } catch (Exception e) {
            // A failure here is only logged; fields not yet assigned keep their earlier values,
            // and the worker is still started below.
            e.printStackTrace();
        }

        synchronized (lock) {
            // Each onStart recomputes the window and offset, but an instance starts its worker
            // only once; later calls just update the volatile fields the running loop reads.
            if (worker != null) {
                System.out.println("refreshtimeservice thread in not null ");
                return;
            } else {
                worker = new Thread() {
                    /**
                     * 后台线程，每10秒判断一次当前是否在交易时间内
                     *
                     * 当前时间减去偏移量 timeOffset 后得到交易时间 currentTime，再与时间范围比较
                     *
                     * AppState.inTradingTime 保存当前时间是否在交易时间内的状态，true：在交易时间内，false：不在交易时间
                     * AppState.inBackground 保存了当前apk的状态，true：退到后台运行，false:apk处于前台运行（用户可见）
                     * AppState.autoLoginEnabled 代表当前是否要自动登陆的状态
                     * true:需要自动登陆，false:不需要自动登陆
                     *
                     * 如果系统判定当前需要刷新数据，则：
                     * 1.判定当前时间是否在交易时间内，如果在则autoLoginEnabled=true则需要自动登陆
                     * 2.如果不在交易时间内，则autoLoginEnabled=false则不需要自动登陆
                     * 3.在交易时间内，如果apk已经退到后台，则autoLoginEnabled=false，不需要自动登陆
                     */
                    @Override
                    public final void run() {
                        while (running) {
                            if (refreshEnabled) {
                                String systemtime;
                                systemtime = AppState.currentTimeString();
                                // get trading time
                                currentTime = parseTimeToSeconds(systemtime) - timeOffset;
                                if (currentTime < startTime) {
                                    AppState.inTradingTime = false;
                                    AppState.autoLoginEnabled = false;
                                } else if (currentTime > endTime) {
                                    AppState.inTradingTime = false;
                                    AppState.autoLoginEnabled = false;
                                } else {
                                    AppState.inTradingTime = true;
                                    // Inside the window, auto-login is enabled only while the app
                                    // is in the foreground.
                                    if (AppState.inBackground) AppState.autoLoginEnabled = false;
                                    else AppState.autoLoginEnabled = true;
                                }
                            }
                            try {
                                Thread.sleep(10 * 1000L);
                            } catch (Exception e) {
                            }
                            // Runs on every pass after the sleep, whether or not refreshing is
                            // enabled.
                            LoginActivity.startLoginOnResume();
                        }
                    }
                };
                worker.start();
            }
        }
    }
}
