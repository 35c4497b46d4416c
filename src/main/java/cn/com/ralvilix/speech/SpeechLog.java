/*
 * Writes speech logs to the Android log at info or error level, and writes nothing while enabled
 * is false.
 */
package cn.com.ralvilix.speech;

import android.util.Log;

/**
 * 语音日志操作
 *
 */
public final class SpeechLog {
    private static boolean enabled = true;

    public static void info(String tag, String message){
        log("INFO", tag, message);
    }

    public static void error(String tag, String message){
        log("ERROR", tag, message);
    }

    private static void log(String level, String tag, String message){
        if (!enabled) {
            return;
        }
        // Any level other than INFO or ERROR is dropped silently.
        if (level.equals("INFO")) {
            Log.i(tag, message);
        }
        else if (level.equals("ERROR")) {
            Log.e(tag, message);
        }
    }

}
