/*
 * A plain record of string fields with no logic, each value kept as text; it implements
 * SseSerializable and is the element type of BankuaisortingResponse.list, so nothing is parsed or
 * checked here.
 */
package com.drateto.core.response;

import com.drateto.core.util.SseSerializable;

public class Bankuaisorting implements SseSerializable {
    public String s;
    public String jzf;
    public String n;
    public String zdjs;
    public String hsl;
    public String qzf;
    public String lzg;
    public String lzgn;
    public String ggzfb;
    public String netCapitalInflow;
    public String ssbk;
    public String zlzjlr;
    public String zlzjlc;
    public String zlzjjlr5;
    public String zlzjjlr10;
    public String hot;
    public String present;
    public String totalHand;
    public String zcje;
    public String ggzf;
    public String lzgj;
}
