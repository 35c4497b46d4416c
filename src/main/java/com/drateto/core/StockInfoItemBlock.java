/*
 * Plain holder of two public strings, with no logic.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class StockInfoItemBlock implements SseSerializable {
    public String id;
    public String name;
}
