/*
 * Lets a call through at most once per interval: the first call always passes, and later ones pass
 * only when more than 10 whole seconds have gone by since the last pass.
 */
package cn.com.ralvilix.util;

import android.os.SystemClock;

public final class ThrottleGate {
    private int intervalSeconds = 10;
    private long lastTickMillis = 0;

    public final boolean tryAcquire() {
        if (lastTickMillis == 0) {
            lastTickMillis = SystemClock.elapsedRealtime();
            return true;
        }

        // Integer division drops the remainder, so 10.9 s gives 10 and fails, while 11 s gives 11
        // and passes.
        if ((SystemClock.elapsedRealtime() - lastTickMillis) / 1000 > intervalSeconds) {
            lastTickMillis = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }
}
