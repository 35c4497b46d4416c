/*
 * Writes debug log lines under the WebInfoLog tag, only while NoticeConfig.noticeFlag is set. Null
 * data logs as an empty string.
 */
package cn.com.ralvilix.webinfo.article;

import android.util.Log;

import cn.com.ralvilix.model.notice.NoticeConfig;

public final class WebInfoLogger {

    public static void logData(String methodName, Object data) {
        String log = methodName + " data is :" + (data != null ? data.toString() : "");
        log(log);
    }

    private static void log(String msg) {
        if (NoticeConfig.noticeFlag) {
            Log.i("WebInfoLog", msg);
        }
    }
}
