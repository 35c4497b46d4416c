package com.drateto.core.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts down the answers that a group of requests still waits for.
 */
public class CounterUtil implements SseSerializable {
    private final AtomicInteger mCount = new AtomicInteger();

    public CounterUtil() {
    }

    public CounterUtil(int count) {
        mCount.set(count);
    }

    public void setCount(int count) {
        mCount.set(count);
    }

    public int get() {
        return mCount.get();
    }

    public int getmCount() {
        return mCount.get();
    }

    public int decrement() {
        return mCount.decrementAndGet();
    }

    /**
     * Counts one answer down and tells whether none is left.
     */
    public boolean isDecrementFinished() {
        return mCount.decrementAndGet() <= 0;
    }

    public boolean isFinishedZero() {
        return mCount.get() == 0;
    }
}
