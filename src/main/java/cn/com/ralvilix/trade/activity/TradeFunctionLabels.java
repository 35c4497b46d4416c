/*
 * Maps trade function keys to the Chinese display labels used for those pages. The table is filled
 * once, by the static initializer, when the class is first loaded. After that, lookups only read
 * it.
 */
package cn.com.ralvilix.trade.activity;

import java.util.HashMap;

public final class TradeFunctionLabels {
    /**
     * Only the static initializer writes to this map, so every getFunctionLabel call sees the same
     * fixed set of entries.
     */
    private static HashMap<String, String> functionLabels;
    static {
        functionLabels = new HashMap<>();
        // Keys are prefixed by trading area (common_, rzrq_, hksc_, cdr_ and others). The common_
        // and rzrq_ keys for the same query map to identical labels, so the label alone cannot
        // tell the two areas apart.
        functionLabels.put("common_orderQuery", "委托查询");
        functionLabels.put("common_cancel", "撤单");
        functionLabels.put("common_bargainQuery", "成交查询");
        functionLabels.put("common_orderGather", "委托汇总查询");
        functionLabels.put("common_bargainGather", "成交汇总查询");
        functionLabels.put("rzrq_orderGather", "委托汇总查询");
        functionLabels.put("rzrq_bargainGather", "成交汇总查询");
        functionLabels.put("rzrq_cancel", "撤单");
        functionLabels.put("rzrq_orderQuery", "委托查询");
        functionLabels.put("rzrq_bargainQuery", "成交查询");
        functionLabels.put("hksc_revolingFundQuery", "回转资金查询");
        functionLabels.put("hksc_debtQuery", "负债查询");
        functionLabels.put("cdr_debtQuery", "CDR负债查询");
        functionLabels.put("hksc_exchangeRate", "汇率查询");
        functionLabels.put("hksc_orderQuery", "港股通委托查询");
        functionLabels.put("hksc_bargainQuery", "港股通成交查询");
        functionLabels.put("hksc_transcationCalender", "交易日历查询");
        functionLabels.put("hksc_notifyQuery", "通知信息查询");
        functionLabels.put("hksc_limit", "额度查询");
        functionLabels.put("hksc_spread", "价差查询");
        functionLabels.put("hksc_nonsettlementDetail", "未交收明细查询");
        functionLabels.put("hksc_deliverOrderDetail", "对账单明细");
        functionLabels.put("hksc_statementDetail", "交割单明细");
        functionLabels.put("hksc_portfolioCost", "证券组合费查询");
        functionLabels.put("jzl_appointment_detail", "预约流水明细");
        functionLabels.put("rq_position_detail", "关联融券头寸明细");
        functionLabels.put("rzrq_repayprior_detail", "合约详情");
    }

    /**
     * Looks the key up directly in the table. It returns null for any key that is not listed,
     * including a null key, because HashMap.get finds no entry for it.
     */
    public static String getFunctionLabel (String key){
        return functionLabels.get(key);
    }
}
