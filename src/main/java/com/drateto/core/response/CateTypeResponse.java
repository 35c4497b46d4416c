/*
 * Holds a CateType1 list; setList stores the caller's list reference itself, not a copy.
 */
package com.drateto.core.response;

import java.util.ArrayList;

import com.drateto.core.CateType1;


public class CateTypeResponse extends Response {
    public ArrayList<CateType1> list;

    public void setList(ArrayList<CateType1> list) {
        this.list = list;
    }
}
