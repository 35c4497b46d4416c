/*
 * Plain holder of public String fields with no logic. Numbers arrive as text and need parsing
 * before arithmetic. Any field never set stays null. The mixed naming styles are kept exactly as
 * written.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class NewIndex implements SseSerializable {
    public String netProfitCutParentComYOY;
    public String netProfitCutParentCom;
    public String cutBasicEPS;
    public String annuROE;
    public String netProfitParentCom;
    public String basicEPS;
    public String totalShare;
    public String BVPS_;
    public String totalShareL;
    public String reservePS;
    public String REPTITLE_;
    public String netCashFlowOperPS;
    public String grossProfitMargin;
    public String netProfitParentComYOY;
    public String retainedEarningPS;
    public String operRevenueYOY;
    public String operRevenue;
}
