/*
 * Plain data holder of public String fields with no logic. Values keep whatever text form they
 * were given, so numeric use needs parsing by the reader, and a field that was never set stays
 * null. Field names keep their mixed case and trailing underscores exactly as written; renaming
 * one changes the class's public surface.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class MainFinaIndexHas implements SseSerializable {
    public String REPORTTITLE_;
    public String BasicEPS;
    public String RESERVEPS_;
    public String BVPS_;
    public String TotalOperIncomePS;
    public String EBITPS_;
    public String RetainedEarningPS;
    public String NetCashFlowOperPS;
    public String NETCASHFLOWPS_;
    public String WEIGHTEDROE_;
    public String ROA_EBIT_;
    public String GROSSPROFITMARGIN_;
    public String PROFITMARGIN_;
    public String TLToTA_;
    public String TAToSHE_;
    public String CurrentRatio;
    public String QuickRatio;
    public String EBITToIE_;
    public String InventoryTurnover;
    public String ACCOUNTRECTURNOVER_;
    public String FixedAssetTurnover;
    public String TotalAssetTurnover;
    public String OperRevenueYOY;
    public String OperProfitYOY;
    public String NETPROFITPARENTCOMYOY_;
    public String NetCashFlowOperYOY;
    public String ROEYOY_;
    public String NetAssetYOY;
    public String TotalAssetYOY;
}
