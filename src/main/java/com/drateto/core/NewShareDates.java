/*
 * Six public String fields, each paired with a setter that does nothing but assign it. Because the
 * fields are public, callers may bypass the setters. A field never set stays null.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class NewShareDates implements SseSerializable {
    public String jjfx;

    public void setJjfx(String jjfx) {
        this.jjfx = jjfx;
    }
    public String normalDay;

    public void setNormalDay(String normalDay) {
        this.normalDay = normalDay;
    }
    public String sg;

    public void setSg(String sg) {
        this.sg = sg;
    }
    public String ss;

    public void setSs(String ss) {
        this.ss = ss;
    }
    public String wss;

    public void setWss(String wss) {
        this.wss = wss;
    }
    public String zq;

    public void setZq(String zq) {
        this.zq = zq;
    }
}
