package com.drateto.core.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The server address (/getAppServerIP) requests, apart from the others run on this pool of 1 thread(s); queued requests can be taken back.
 */
public class AppServerIpHttp {
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void removeQueue(Runnable runnable) {
        executor.remove(runnable);
    }

    public static void clearQueue() {
        executor.getQueue().clear();
    }
}
