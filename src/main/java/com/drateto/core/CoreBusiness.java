/*
 * Plain holder of six public strings; every value is text, left null until set.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class CoreBusiness implements SseSerializable {
    public String BUSSINESSNATURE_;
    public String OperCost;
    public String OPERREVENUETOTOR_;
    public String OperProfit;
    public String OperRevenue;
    public String ENDDATE_;
}
