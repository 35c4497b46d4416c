/*
 * Plain holder of two public strings, with no logic.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class StockInfoItemHKI implements SseSerializable {
    public String HKI_HGT;
    public String HKI_SGT;
}
