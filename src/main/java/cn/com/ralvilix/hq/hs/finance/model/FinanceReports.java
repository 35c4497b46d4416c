/*
 * Holds report records grouped under the period keys "1" to "4" and picks one record per period
 * for a given year. PerformanceLoader fills reportsByPeriod and latestPeriod from a response.
 * filterReports only reads them, so it must run after they are set.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import java.util.ArrayList;
import java.util.HashMap;

public final class FinanceReports {
    /**
     * 返回数据
     * period: [数据记录]
     */
    public HashMap<String, ArrayList<ReportItem>> reportsByPeriod;

    /**
     * 返回数据中最新报告期("1", "2", "3", "4")
     */
    public String latestPeriod;

    /**
     * 过滤得到指定年份各个报告期的得到的结果
     *
     * @param year 年份
     */
    public HashMap<String, ReportItem> filterReports(String year) {
        // Only periods "1" through "4" are scanned, so any other key in reportsByPeriod is
        // ignored. A period with no record for the year gets no entry, so the result can have
        // fewer than four keys or be empty.
        HashMap<String, ReportItem> reportItems = new HashMap<>();
        if (reportsByPeriod == null) return reportItems;

        for (String period : new String[]{"1", "2", "3", "4"}) {
            ReportItem reportItem = findReportByYear(period, year);
            if (reportItem != null) {
                reportItems.put(period, reportItem);
            }
        }
        return reportItems;
    }

    /**
     * 根据年份和报告期取数据记录
     */
    private ReportItem findReportByYear(String period, String year) {
        if (reportsByPeriod == null) return null;

        // Returns the first record in list order whose year equals the argument. Later records
        // with the same year are never reached, and a record with a null year never matches.
        ArrayList<ReportItem> reportItems = reportsByPeriod.get(period);
        if (reportItems != null) {
            for (ReportItem reportItem : reportItems) {
                if (reportItem.year != null && reportItem.year.equals(year)) {
                    return reportItem;
                }
            }
        }

        return null;
    }

    /**
     * 年报数据结构
     */
    public final static class ReportItem {
        /**
         * The String fields hold the response text as given. When PerformanceLoader cannot parse a
         * number, the matching float field stays at its default of 0.
         */
        public String reportDateDesc;
        public String reportDate;
        public String publishRatio;
        public String publishCount;
        public String year;
        public String netProfitShow;
        public float netProfit;
        public float netProfitInc;
        public String incomeShow;
        public float income;
        public float incomeInc;

        @Override
        public String toString() {
            // Gives one name:value pair per field, joined by newlines, with no newline after the
            // last pair.
            return "reportDateDesc:" + reportDateDesc + "\n" +
                    "reportDate:" + reportDate + "\n" +
                    "publishRatio:" + publishRatio + "\n" +
                    "publishCount:" + publishCount + "\n" +
                    "year:" + year + "\n" +
                    "netProfitShow:" + netProfitShow + "\n" +
                    "netProfit:" + netProfit + "\n" +
                    "netProfitInc:" + netProfitInc + "\n" +
                    "incomeShow:" + incomeShow + "\n" +
                    "income:" + income + "\n" +
                    "incomeInc:" + incomeInc;
        }
    }
}
