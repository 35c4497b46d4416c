/*
 * A TickItem list plus a header parameter string and a code string.
 */
package com.drateto.core.response;

import com.drateto.core.bean.TickItem;

import java.util.ArrayList;
import java.util.List;


public class TickResponse extends Response {
    public ArrayList<TickItem> tickItems;
    public String headerParams;
    public String code;
}
