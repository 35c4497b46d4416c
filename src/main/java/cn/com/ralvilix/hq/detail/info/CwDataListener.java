/*
 * Callback contract through which financial overview data reaches a screen, grouped by report
 * period into lists of bundles.
 */
package cn.com.ralvilix.hq.detail.info;

import cn.com.ralvilix.model.hq.detail.DetailBundle;
import cn.com.ralvilix.model.hq.detail.FinancialReportLoader;

import java.util.ArrayList;
import java.util.EnumMap;

public interface CwDataListener {
    /**
     * 财务概览的回调函数
     */
    void onCwDataLoaded(EnumMap<FinancialReportLoader.ReportPeriod, ArrayList<DetailBundle>> dataMap);
}
