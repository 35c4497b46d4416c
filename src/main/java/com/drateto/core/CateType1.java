/*
 * Three public string fields, each with a setter that only assigns it; the fields can also be
 * written directly.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class CateType1 implements SseSerializable {
    public String m;

    public void setM(String m) {
        this.m = m;
    }
    public String n;

    public void setN(String n) {
        this.n = n;
    }
    public String t;

    public void setT(String t) {
        this.t = t;
    }
}
