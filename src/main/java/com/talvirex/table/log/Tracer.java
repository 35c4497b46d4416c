package com.talvirex.table.log;

import com.talvirex.log.Log2;

/**
 * State-change trace of the network layer; like Log2, its messages are built by the caller and
 * not passed on.
 */
public final class Tracer {

    public static void trace() {
        Log2.debug();
    }
}
