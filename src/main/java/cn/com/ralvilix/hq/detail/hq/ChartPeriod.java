/*
 * Enumerates the chart modes, each holding a Chinese display label in the package-visible mName
 * field.
 */
package cn.com.ralvilix.hq.detail.hq;

public enum ChartPeriod {
    Minutes("分时"), Minutes5("5日"), KLineDay("日K"), KLineWeek("周K"), KLineMonth("月K"), KLineMinutes("分钟K"), NetAssetValue("净值"), Yield("收益");

    String mName;

    ChartPeriod(String name) {
        mName = name;
    }

}
