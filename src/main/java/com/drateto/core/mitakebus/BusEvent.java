package com.drateto.core.mitakebus;

/**
 * An event with a type code and an optional payload (6 resubscribes TCP, 7 resends held
 * requests, 8 fails them).
 */
public class BusEvent {
    public int type;
    public Object payload;

    public BusEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
