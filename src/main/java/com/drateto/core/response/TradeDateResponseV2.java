/*
 * Holds tradeDatesMap as a raw HashMap, so its keys and values need casts.
 */
package com.drateto.core.response;

import java.util.HashMap;


public class TradeDateResponseV2 extends Response {
    public HashMap tradeDatesMap;
}
