/*
 * String fields only, including bonus and allotment values, with no logic; it is the element type
 * of OHLCSubResponse.fq.
 */
package com.drateto.core.response;

import com.drateto.core.util.SseSerializable;

public class OHLCSubR implements SseSerializable {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String dateTime;
    public String bonusAmount;
    public String bonusRatio;
    public String allotmentPrice;
    public String allotmentProportion;
}
