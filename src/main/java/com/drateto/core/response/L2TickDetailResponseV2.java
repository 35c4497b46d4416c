/*
 * Adds a TickDetailItem list, named tickDetailItems, to the inherited Response fields.
 */
package com.drateto.core.response;

import com.drateto.core.bean.TickDetailItem;

import java.util.ArrayList;
import java.util.List;


public class L2TickDetailResponseV2 extends Response {
    public ArrayList<TickDetailItem> tickDetailItems;
}
