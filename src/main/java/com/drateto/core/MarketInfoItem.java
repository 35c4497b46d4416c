package com.drateto.core;

import com.drateto.core.util.SseSerializable;

/**
 * Settings of one market (or market plus subtype) from the server's market info: price drift and
 * kept decimals, volume unit, trading sessions and after-hours sessions ({open, close} in HHmm).
 */
public class MarketInfoItem implements SseSerializable {
    public int driftLen;
    public int suffixRetainLen;
    public int unit;
    public String[][] timezone;
    public String[][] afterTrading;
}
