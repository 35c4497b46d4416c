/*
 * TickItem objects in place of a raw string table, plus a header parameter string.
 */
package com.drateto.core.response;

import com.drateto.core.bean.TickItem;

import java.util.ArrayList;
import java.util.List;


public class L2TickResponseV2 extends Response {
    public ArrayList<TickItem> tickItems;
    public String headerParams;
}
