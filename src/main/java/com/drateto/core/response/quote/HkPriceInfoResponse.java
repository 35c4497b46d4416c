/*
 * Holds a raw HashMap, so its keys and values need casts when read.
 */
package com.drateto.core.response.quote;

import java.util.HashMap;
import java.util.Map;

import com.drateto.core.response.Response;

public class HkPriceInfoResponse extends Response {
    public HashMap hkPriceInfo;
}
