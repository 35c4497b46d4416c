/*
 * Hands out increasing int ids that are unique across threads, starting at 301 because the counter
 * begins at 300.
 */
package cn.com.ralvilix.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(300);

    public static int getID() {
        return counter.incrementAndGet();
    }
}
